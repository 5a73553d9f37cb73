/*
 * Declares an empty public class with no fields or methods.
 */
package ja.burhanrashid52.photoeditor;

public class EraserEvent {
}
