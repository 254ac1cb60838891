package com.brivitra.patientengagement.pdfviewer.pdf;

/**
 * Told when the reader scrolls a PDF: {@code endOfDocument} is greater than 0 once the end of the
 * document has been reached.
 */
public interface IOnPdfScrollChangeListener {
    void onScrollChanged(int endOfDocument);
}
