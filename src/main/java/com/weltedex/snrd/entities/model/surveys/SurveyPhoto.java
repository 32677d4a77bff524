package com.weltedex.snrd.entities.model.surveys;

import com.weltedex.snrd.entities.model.io.StreamSource;

/**
 * A photo of a survey: its id within the survey, the survey's id, the server's id for it and its
 * image.
 */
public class SurveyPhoto implements Cloneable {

    /**
     * Primitive ints, so an id or surveyId that was never set reads as 0.
     */
    private int id;
    private String remoteId;
    private int surveyId;
    private StreamSource image;

    public void setId(int id) {
        this.id = id;
    }

    public void setSurveyId(int surveyId) {
        this.surveyId = surveyId;
    }

    public int getId() {
        return id;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public int getSurveyId() {
        return surveyId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public StreamSource getImage() {
        return image;
    }

    @Override
    public SurveyPhoto clone() throws CloneNotSupportedException {
        // The copy is shallow, so the image StreamSource is shared between the original and the
        // copy.
        return (SurveyPhoto) super.clone();
    }

    public void setImage(StreamSource image) {
        this.image = image;
    }

}
