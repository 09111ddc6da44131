/*
 * Lets a server task hand its caller either a parsed result tagged with a process id or an error
 * message.
 */
package com.obsatix.twgtea.Interface;

/**
 * Receives the result of a server task. The type of data depends only on processID.
 */
public interface JsonCallback {
	void jsonCallback(Object data, int processID, int index);

	void jsonError(String msg, int processID);
}
