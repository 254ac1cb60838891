// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: one element of a multiple capture (only named as a type by the app's copy).
package abbi.io.abbisdk;

public class CapturedElement {
}
