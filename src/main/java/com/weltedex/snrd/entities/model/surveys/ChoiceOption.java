package com.weltedex.snrd.entities.model.surveys;

import com.weltedex.snrd.entities.model.io.StreamSource;

/**
 * A predefined option with an ordering position and an optional image.
 */
public class ChoiceOption implements Cloneable {

    private int id;
    private String label;
    private int order;
    private StreamSource image;

    public void setId(int id) {
        this.id = id;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getOrder() {
        return order;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public StreamSource getImage() {
        return image;
    }

    @Override
    public ChoiceOption clone() throws CloneNotSupportedException {
        return (ChoiceOption) super.clone();
    }

    public void setImage(StreamSource image) {
        this.image = image;
    }

}
