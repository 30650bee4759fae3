// Small working replacement for YCCustomText (edit.model.HyperEditData), written from the app's callers.
package com.ns.yc.yccustomtextlib.edit.model;

/**
 * One piece of the editor's content: a text (inputStr) or a picture (imagePath); the other is null.
 */
public class HyperEditData {
    private String inputStr;
    private String imagePath;

    public String getInputStr() {
        return inputStr;
    }

    public void setInputStr(String inputStr) {
        this.inputStr = inputStr;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
