/*
 * Shows a non-cancelable dialog with a transparent background whose only content is a loading
 * image spun by the anim_rotate animation. The back key cannot close it, so the code that shows it
 * must dismiss it.
 */
package com.obsatix.twgteaDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.obsatix.twgtea.R;

public class DialogProgressBar extends Dialog{

    private ImageView imgLoading;

    public DialogProgressBar(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progressbar);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        imgLoading     = (ImageView)findViewById   (R.id.imgLoading);

        Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.anim_rotate);

        // Started once here in the constructor rather than in show(); the view runs the rotation
        // when it is drawn.
        imgLoading.startAnimation(rotateAnim);
        WindowManager.LayoutParams wlp = getWindow().getAttributes();


    }
}
