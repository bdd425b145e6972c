package com.nortetra.doAction.system;

/**
 * Receives a failed request: the HTTP status the server answered with, or -1 when no answer came.
 */
public interface INetworkErrorDo {

	void doNetworkError(int code);
}
