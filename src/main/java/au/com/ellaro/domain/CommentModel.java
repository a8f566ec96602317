/*
 * Wraps a single Comment under the JSON key "model", set once in the constructor and read back
 * through getModel.
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentModel implements Serializable {

    private static final long serialVersionUID = -2170438574917792874L;

    @SerializedName("model")
    private Comment model;

    public CommentModel(final Comment model) {
        this.model = model;
    }

    public Comment getModel() {
        return model;
    }
}
