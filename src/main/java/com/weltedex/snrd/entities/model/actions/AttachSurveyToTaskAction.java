/*
 * Records that a survey, known by its local id, is attached to one task of a warrant.
 */
package com.weltedex.snrd.entities.model.actions;

import java.util.Calendar;

public class AttachSurveyToTaskAction extends UpdateTaskAction {

	private static final long serialVersionUID = -56908512955085240L;
	private final int _surveyLocalId;
	/**
	 * Null until setSurveyRemoteId is called; the constructor sets only the local id.
	 */
	private Long _surveyRemoteId;

	public AttachSurveyToTaskAction(String warrantId, String taskId, Calendar actionDate, int surveyLocalId) {
		super(warrantId, taskId, actionDate);
		_surveyLocalId = surveyLocalId;
	}

	public void setSurveyRemoteId(Long remoteId) {
		_surveyRemoteId = remoteId;
	}
	
	public int getSurveyLocalId() {
		return _surveyLocalId;
	}
	
	public Long getSurveyRemoteId() {
		return _surveyRemoteId;
	}
}
