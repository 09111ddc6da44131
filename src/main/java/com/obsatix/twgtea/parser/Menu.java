package com.obsatix.twgtea.parser;

/**
 * Not Serializable, unlike several other classes in this package.
 */
public class Menu {
	private String menuTitle;
	private String menudescription;
	private String isNew;

	/**
	 * @param menuTitle
	 * @param menuDescription
	 */
	public Menu(String menuTitle, String menuDescription) {
		this.menuTitle = menuTitle;
		this.menudescription = menuDescription;
		// Set to an empty string rather than null, so getIsNew never returns null for objects
		// built this way.
		this.isNew="";
	}
	/**
	 * @param menuTitle
	 * @param menuDescription
	 * @param isNew
	 */
	public Menu(String menuTitle, String menuDescription,String isNew) {
		// Stored as given and may be null, unlike with the two-argument constructor.
		this.isNew=isNew;
		this.menudescription = menuDescription;
		this.menuTitle = menuTitle;
	}

	/**
	 * @return the menuTitle
	 */
	public String getMenuTitle() {
		return menuTitle;
	}

	/**
	 * @param menuTitle
	 *            the menuTitle to set
	 */
	public void setMenuTitle(String menuTitle) {
		this.menuTitle = menuTitle;
	}

	/**
	 * @return the menudescription
	 */
	public String getMenudescription() {
		return menudescription;
	}

	/**
	 * @param menudescription
	 *            the menudescription to set
	 */
	public void setMenudescription(String menudescription) {
		this.menudescription = menudescription;
	}
	

	/**
	 * @return the isNew
	 */
	public String getIsNew() {
		return isNew;
	}
	/**
	 * @param isNew the isNew to set
	 */
	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

}
