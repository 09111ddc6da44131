package com.obsatix.twgtea.parser;

public class WhatsNew {

	/**
	 * The field name is capitalised. Java is case-sensitive, so setModuleName's parameter
	 * moduleName does not shadow it and needs no "this." prefix.
	 */
	private String ModuleName;
	private String isNew;

	/**
	 * @param ModuleName
	 * @param isNew
	 */
	public WhatsNew(String ModuleName, String isNew) {
		this.ModuleName = ModuleName;
		this.isNew = isNew;
	}

	/**
	 * @return the moduleName
	 */
	public String getModuleName() {
		return ModuleName;
	}

	/**
	 * @param moduleName
	 *            the moduleName to set
	 */
	public void setModuleName(String moduleName) {
		ModuleName = moduleName;
	}

	/**
	 * @return the isNew
	 */
	public String getIsNew() {
		return isNew;
	}

	/**
	 * @param isNew
	 *            the isNew to set
	 */
	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

}
