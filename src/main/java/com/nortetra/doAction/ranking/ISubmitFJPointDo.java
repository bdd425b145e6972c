package com.nortetra.doAction.ranking;

/**
 * Receives the server's text in reply to a submitted score.
 */
public interface ISubmitFJPointDo {

	void doFJPoint(String message);
}
