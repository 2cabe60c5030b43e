// Stand-in for an on-device text recogniser (OCR). No text-recognition library can be had in this
// build, so this plain stand-in recognises nothing: it returns no text, and OcrScanner then leaves
// its text field empty for the user to type (or correct) what the photo shows. Written for
// OcrScanner, its only caller; a real recogniser takes its place.
package com.cydeto.ebeat;

import android.graphics.Bitmap;

final class TextRecogniser {

    private TextRecogniser() {
    }

    /**
     * The text read from the image; always none here.
     */
    static String recognise(Bitmap image) {
        return "";
    }
}
