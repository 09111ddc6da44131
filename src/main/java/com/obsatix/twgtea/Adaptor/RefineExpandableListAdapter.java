/*
 * Backs a two-level refine list: each group is a CategoryKey and its children are the Category
 * entries with checkboxes. The check state lives on each Category. The static hashtable mirrors it
 * as category id mapped to name, and other code can read that table through the static fields.
 * Taps on a checkbox go through checkAll, uncheckAll, checkChild or uncheckChild, which update the
 * flags and the table and then redraw. The next bind of each visible child syncs the table with
 * the flag again. Child 0 of each group acts as select-all.
 */
package com.obsatix.twgtea.Adaptor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Category;
import com.obsatix.twgtea.parser.CategoryKey;

import java.util.Hashtable;
import java.util.List;

@SuppressLint({"ParserError", "NewApi"})
public class RefineExpandableListAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    // Static, so it always holds the list passed to the most recent constructor, for every
    // instance.
    public static List<CategoryKey> categoriesWithKey;
    // Created only when null and never reset here, so selections persist across adapter instances
    // until other code clears it.
    public static Hashtable hashtable = null;
    private Context context;
    private ExpandableListView refineListView;

    public RefineExpandableListAdapter(Context context, List<CategoryKey> categories, ExpandableListView listView) {
        this.context = context;
        this.refineListView = listView;
        categoriesWithKey = categories;
        if (hashtable == null) {
            hashtable = new Hashtable();
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return categoriesWithKey.get(groupPosition).getCateories().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs group and child into one id; for example, group 2 and child 5 give 2053. Ids stay
        // distinct only while a group has fewer than 1024 children.
        return (groupPosition * 1024 + childPosition);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v;
        if (convertView != null) {
            v = convertView;
        } else {
            v = inflater.inflate(R.layout.extentable_check_child, null);
        }

        final CheckBox chkSelect = (CheckBox) v.findViewById(R.id.chkSelect);
        TextView lblTitle = (TextView) v.findViewById(R.id.lblTitle);
        final Category category = (Category) getChild(groupPosition, childPosition);
        lblTitle.setText(category.getCategoryName());
        Utility.getChangeFont(v, context);
        if (hashtable == null) {
            hashtable = new Hashtable();
        }
        // Binding also keeps the table in step with the flag, so a child unchecked by a group
        // action leaves the table once it is redrawn.
        if (category.isIscheck()) {
            chkSelect.setChecked(true);
            Log.e("22222", category.getId()+"   "+category.getCategoryName());
            hashtable.put(category.getId(), category.getCategoryName());
            lblTitle.setTextColor(context.getResources().getColor(R.color.color_menu_title));
        } else {
            chkSelect.setChecked(false);
            if (hashtable.containsKey(category.getId())) {
                hashtable.remove(category.getId());
            }
            lblTitle.setTextColor(context.getResources().getColor(R.color.color_text2));
        }

        chkSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the first child acts as "select all" for its group
                if (childPosition == 0) {
                    if (chkSelect.isChecked()) {
                        checkAll(groupPosition);
                    } else {
                        uncheckAll(groupPosition);
                    }
                } else {
                    // CheckBox has already toggled itself by the time onClick runs, so isChecked
                    // gives the new state.
                    if (!chkSelect.isChecked()) {
                        uncheckChild(groupPosition, childPosition);
                    } else {
                        checkChild(groupPosition, childPosition);
                    }
                }
            }
        });
        // Stops the CheckBox from taking focus, so the list row keeps receiving its own clicks.
        chkSelect.setFocusable(false);
        return v;
    }

    public void checkAll(int groupPosition) {
        // Every child, including select-all child 0, is checked and recorded, and the group is
        // marked as fully selected.
        List<Category> categories = categoriesWithKey.get(groupPosition).getCateories();
        if (categories != null && categories.size() > 0) {
            for (int i = 0; i < categories.size(); i++) {
                Category category = categories.get(i);
                category.setIscheck(true);
                Log.e("22222", category.getId()+"   "+category.getCategoryName());
                hashtable.put(category.getId(), category.getCategoryName());
            }
        }
        categoriesWithKey.get(groupPosition).setSelectAll(true);
        notifyDataSetChanged();
    }

    public void uncheckChild(int groupPosition, int childPosition) {
        List<Category> categories = categoriesWithKey.get(groupPosition).getCateories();
        // Unchecking any child also clears child 0's flag. Child 0's id then leaves the table when
        // getChildView rebinds it after notifyDataSetChanged.
        categories.get(0).setIscheck(false);
        categories.get(childPosition).setIscheck(false);
        if (hashtable.containsKey(categories.get(childPosition).getId())) {
            hashtable.remove(categories.get(childPosition).getId());
        }
        notifyDataSetChanged();

    }

    public void checkChild(int groupPosition, int childPosition) {
        List<Category> categories = categoriesWithKey.get(groupPosition).getCateories();
        // Only this child is checked; child 0 is not set, even if all its siblings are now
        // checked.
        categories.get(childPosition).setIscheck(true);
        Log.e("22222", categories.get(childPosition).getId()+"   "+categories.get(childPosition).getCategoryName());
        hashtable.put(categories.get(childPosition).getId(), categories.get(childPosition).getCategoryName());
        notifyDataSetChanged();

    }

    public void uncheckAll(int groupPosition) {
        List<Category> categories = categoriesWithKey.get(groupPosition).getCateories();

        // An empty or null child list skips the loop, but the group is still marked as not fully
        // selected.
        if (categories != null && categories.size() > 0) {
            for (int i = 0; i < categories.size(); i++) {
                Category category = categories.get(i);
                category.setIscheck(false);
                if (hashtable.containsKey(category.getId())) {
                    hashtable.remove(category.getId());
                }

            }
        }
        categoriesWithKey.get(groupPosition).setSelectAll(false);
        notifyDataSetChanged();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return categoriesWithKey.get(groupPosition).getCateories().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categoriesWithKey.get(groupPosition).getCategoryName();
    }

    @Override
    public int getGroupCount() {
        return categoriesWithKey.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids use the same step of 1024 as getChildId.
        return groupPosition * 1024;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v;
        if (convertView != null) {
            v = convertView;
        } else {
            v = inflater.inflate(R.layout.extentable_title, parent, false);
        }

        String groupTitle = (String) getGroup(groupPosition);
        TextView lblTitle = (TextView) v.findViewById(R.id.lblTitle);
        ImageView imgArrow = (ImageView) v.findViewById(R.id.imgArrow);
        if (groupTitle != null) {
            // A null title leaves whatever text a recycled view already had.
            lblTitle.setText(groupTitle.toUpperCase());
        }
        RelativeLayout titleLayout = (RelativeLayout) v.findViewById(R.id.titleLayout);
        CategoryKey categoryData = categoriesWithKey.get(groupPosition);

        Utility.getChangeFont(titleLayout, context);
        Utility.getChangeFontBold(lblTitle, context);
        // The arrow follows the group's own isShow flag, not the isExpanded argument.
        if (categoryData.isShow()) {
            imgArrow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.arrow_up));
        } else {
            imgArrow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.arrow_down));
        }
        titleLayout.setClickable(false);
        // Title views are disabled and not clickable.
        v.setEnabled(false);
        return v;
    }

    public boolean isGroupSelectable(int groupPosition) {
        return false;
    }
}
