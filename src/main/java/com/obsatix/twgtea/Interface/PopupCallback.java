/*
 * Lets a dialog hand the user's choice, as an object or an index, back to whoever opened it.
 */
package com.obsatix.twgtea.Interface;

/**
 * Receives the choice made in a popup. processID is one of the APIConstant.POPUP_* ids or a
 * literal id given to the dialog.
 */
public interface PopupCallback {
	void popUpCallback(Object data, int processID, int index);
}
