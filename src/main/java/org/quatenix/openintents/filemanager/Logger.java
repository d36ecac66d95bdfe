/*
 * Gives static entry points, d for debug messages and e for throwables, that take a message or a
 * format string with zero to three typed arguments or any number through varargs. Every d and e
 * body is empty, so a call only evaluates its argument expressions in the caller and returns. The
 * private getTag helper builds a "Class.method:line" string for the first frame outside this class
 * by walking the current thread's stack trace. No state is kept between calls, so no call order is
 * required.
 */
package org.quatenix.openintents.filemanager;

/**
 * Utility logger
 */
public class Logger {
    
    /**
     * Log a simple message (currently does nothing)
     */
    public static void d(String message) { }
    
    /**
     * Log a formatted message (currently does nothing)
     */
    public static void d(String format, Object arg0) { }
    /**
     * The single-argument overloads, this one and the five that follow, cover int, char, long,
     * double and float, plus Object. Java resolves overloads in phases, and strict matching
     * without boxing is tried first, so a primitive argument lands on its own primitive overload.
     * No wrapper object and no varargs array are created. For example, d("%d", 5) picks this int
     * overload. A byte or short argument can widen to int, long, float or double, and int is the
     * most specific of these, so d("%d", (byte) 7) also lands here.
     */
    public static void d(String format, int arg0) { }
    /**
     * A char argument such as 'x' matches this overload exactly, so it is chosen over the int one.
     * An int argument is never narrowed to char, so d("%c", 65) still goes to the int overload.
     */
    public static void d(String format, char arg0) { }
    /**
     * A long argument such as 3L lands here. An int argument could also widen to long, but the int
     * overload is more specific and is picked first.
     */
    public static void d(String format, long arg0) { }
    /**
     * A double literal such as 1.5 lands here. A float, long or int argument can widen to double
     * but each of those has its own more specific overload.
     */
    public static void d(String format, double arg0) { }
    /**
     * A float such as 1.5f lands here rather than in the double overload, because float is the
     * more specific primitive type. A boolean has no primitive overload and is boxed in the second
     * phase, reaching the Object version.
     */
    public static void d(String format, float arg0) { }
    /**
     * The 36 two-argument overloads pair every one of the six types Object, int, char, long,
     * double and float with every other. Each position is resolved separately, so d("%s=%d", "n",
     * 3) picks the (Object, int) version. If either argument is a boolean, strict matching fails
     * and boxing is allowed. The most specific candidate is then chosen, so d(fmt, true, 1)
     * resolves to (Object, int).
     */
    public static void d(String format, Object arg0, Object arg1) { }
    /**
     * Mixed object-then-primitive pairs like this one let a label or name be passed together with
     * a count without boxing the count.
     */
    public static void d(String format, Object arg0, int arg1) { }
    public static void d(String format, Object arg0, char arg1) { }
    public static void d(String format, Object arg0, long arg1) { }
    public static void d(String format, Object arg0, double arg1) { }
    public static void d(String format, Object arg0, float arg1) { }
    /**
     * Overloads with an int first argument start here. The six second-argument types follow in the
     * same order as for every other first type, which keeps the table easy to extend or check.
     */
    public static void d(String format, int arg0, Object arg1) { }
    public static void d(String format, int arg0, int arg1) { }
    public static void d(String format, int arg0, char arg1) { }
    public static void d(String format, int arg0, long arg1) { }
    public static void d(String format, int arg0, double arg1) { }
    public static void d(String format, int arg0, float arg1) { }
    public static void d(String format, char arg0, Object arg1) { }
    public static void d(String format, char arg0, int arg1) { }
    public static void d(String format, char arg0, char arg1) { }
    public static void d(String format, char arg0, long arg1) { }
    public static void d(String format, char arg0, double arg1) { }
    public static void d(String format, char arg0, float arg1) { }
    public static void d(String format, long arg0, Object arg1) { }
    public static void d(String format, long arg0, int arg1) { }
    public static void d(String format, long arg0, char arg1) { }
    public static void d(String format, long arg0, long arg1) { }
    public static void d(String format, long arg0, double arg1) { }
    public static void d(String format, long arg0, float arg1) { }
    public static void d(String format, double arg0, Object arg1) { }
    public static void d(String format, double arg0, int arg1) { }
    public static void d(String format, double arg0, char arg1) { }
    public static void d(String format, double arg0, long arg1) { }
    public static void d(String format, double arg0, double arg1) { }
    public static void d(String format, double arg0, float arg1) { }
    public static void d(String format, float arg0, Object arg1) { }
    public static void d(String format, float arg0, int arg1) { }
    public static void d(String format, float arg0, char arg1) { }
    public static void d(String format, float arg0, long arg1) { }
    public static void d(String format, float arg0, double arg1) { }
    public static void d(String format, float arg0, float arg1) { }
    /**
     * The 216 three-argument overloads cover all combinations of the same six types in each
     * position. They are ordered with the first argument varying slowest and the last fastest, in
     * the order Object, int, char, long, double, float. Adding a seventh type would require 343
     * three-argument entries, and missing one would send those calls to the varargs form.
     */
    public static void d(String format, Object arg0, Object arg1, Object arg2) { }
    public static void d(String format, Object arg0, Object arg1, int arg2) { }
    public static void d(String format, Object arg0, Object arg1, char arg2) { }
    public static void d(String format, Object arg0, Object arg1, long arg2) { }
    public static void d(String format, Object arg0, Object arg1, double arg2) { }
    public static void d(String format, Object arg0, Object arg1, float arg2) { }
    public static void d(String format, Object arg0, int arg1, Object arg2) { }
    public static void d(String format, Object arg0, int arg1, int arg2) { }
    public static void d(String format, Object arg0, int arg1, char arg2) { }
    public static void d(String format, Object arg0, int arg1, long arg2) { }
    public static void d(String format, Object arg0, int arg1, double arg2) { }
    public static void d(String format, Object arg0, int arg1, float arg2) { }
    public static void d(String format, Object arg0, char arg1, Object arg2) { }
    public static void d(String format, Object arg0, char arg1, int arg2) { }
    public static void d(String format, Object arg0, char arg1, char arg2) { }
    public static void d(String format, Object arg0, char arg1, long arg2) { }
    public static void d(String format, Object arg0, char arg1, double arg2) { }
    public static void d(String format, Object arg0, char arg1, float arg2) { }
    public static void d(String format, Object arg0, long arg1, Object arg2) { }
    public static void d(String format, Object arg0, long arg1, int arg2) { }
    public static void d(String format, Object arg0, long arg1, char arg2) { }
    public static void d(String format, Object arg0, long arg1, long arg2) { }
    public static void d(String format, Object arg0, long arg1, double arg2) { }
    public static void d(String format, Object arg0, long arg1, float arg2) { }
    public static void d(String format, Object arg0, double arg1, Object arg2) { }
    public static void d(String format, Object arg0, double arg1, int arg2) { }
    public static void d(String format, Object arg0, double arg1, char arg2) { }
    public static void d(String format, Object arg0, double arg1, long arg2) { }
    public static void d(String format, Object arg0, double arg1, double arg2) { }
    public static void d(String format, Object arg0, double arg1, float arg2) { }
    public static void d(String format, Object arg0, float arg1, Object arg2) { }
    public static void d(String format, Object arg0, float arg1, int arg2) { }
    public static void d(String format, Object arg0, float arg1, char arg2) { }
    public static void d(String format, Object arg0, float arg1, long arg2) { }
    public static void d(String format, Object arg0, float arg1, double arg2) { }
    public static void d(String format, Object arg0, float arg1, float arg2) { }
    /**
     * From here the first argument is int. The block of 36 overloads repeats the two-argument
     * table for the second and third positions.
     */
    public static void d(String format, int arg0, Object arg1, Object arg2) { }
    public static void d(String format, int arg0, Object arg1, int arg2) { }
    public static void d(String format, int arg0, Object arg1, char arg2) { }
    public static void d(String format, int arg0, Object arg1, long arg2) { }
    public static void d(String format, int arg0, Object arg1, double arg2) { }
    public static void d(String format, int arg0, Object arg1, float arg2) { }
    public static void d(String format, int arg0, int arg1, Object arg2) { }
    public static void d(String format, int arg0, int arg1, int arg2) { }
    public static void d(String format, int arg0, int arg1, char arg2) { }
    public static void d(String format, int arg0, int arg1, long arg2) { }
    public static void d(String format, int arg0, int arg1, double arg2) { }
    public static void d(String format, int arg0, int arg1, float arg2) { }
    public static void d(String format, int arg0, char arg1, Object arg2) { }
    public static void d(String format, int arg0, char arg1, int arg2) { }
    public static void d(String format, int arg0, char arg1, char arg2) { }
    public static void d(String format, int arg0, char arg1, long arg2) { }
    public static void d(String format, int arg0, char arg1, double arg2) { }
    public static void d(String format, int arg0, char arg1, float arg2) { }
    public static void d(String format, int arg0, long arg1, Object arg2) { }
    public static void d(String format, int arg0, long arg1, int arg2) { }
    public static void d(String format, int arg0, long arg1, char arg2) { }
    public static void d(String format, int arg0, long arg1, long arg2) { }
    public static void d(String format, int arg0, long arg1, double arg2) { }
    public static void d(String format, int arg0, long arg1, float arg2) { }
    public static void d(String format, int arg0, double arg1, Object arg2) { }
    public static void d(String format, int arg0, double arg1, int arg2) { }
    public static void d(String format, int arg0, double arg1, char arg2) { }
    public static void d(String format, int arg0, double arg1, long arg2) { }
    public static void d(String format, int arg0, double arg1, double arg2) { }
    public static void d(String format, int arg0, double arg1, float arg2) { }
    public static void d(String format, int arg0, float arg1, Object arg2) { }
    public static void d(String format, int arg0, float arg1, int arg2) { }
    public static void d(String format, int arg0, float arg1, char arg2) { }
    public static void d(String format, int arg0, float arg1, long arg2) { }
    public static void d(String format, int arg0, float arg1, double arg2) { }
    public static void d(String format, int arg0, float arg1, float arg2) { }
    /**
     * Block of 36 overloads with a char first argument. A call such as d(fmt, 'a', 'b', 'c')
     * resolves to the all-char overload, not an int one.
     */
    public static void d(String format, char arg0, Object arg1, Object arg2) { }
    public static void d(String format, char arg0, Object arg1, int arg2) { }
    public static void d(String format, char arg0, Object arg1, char arg2) { }
    public static void d(String format, char arg0, Object arg1, long arg2) { }
    public static void d(String format, char arg0, Object arg1, double arg2) { }
    public static void d(String format, char arg0, Object arg1, float arg2) { }
    public static void d(String format, char arg0, int arg1, Object arg2) { }
    public static void d(String format, char arg0, int arg1, int arg2) { }
    public static void d(String format, char arg0, int arg1, char arg2) { }
    public static void d(String format, char arg0, int arg1, long arg2) { }
    public static void d(String format, char arg0, int arg1, double arg2) { }
    public static void d(String format, char arg0, int arg1, float arg2) { }
    public static void d(String format, char arg0, char arg1, Object arg2) { }
    public static void d(String format, char arg0, char arg1, int arg2) { }
    public static void d(String format, char arg0, char arg1, char arg2) { }
    public static void d(String format, char arg0, char arg1, long arg2) { }
    public static void d(String format, char arg0, char arg1, double arg2) { }
    public static void d(String format, char arg0, char arg1, float arg2) { }
    public static void d(String format, char arg0, long arg1, Object arg2) { }
    public static void d(String format, char arg0, long arg1, int arg2) { }
    public static void d(String format, char arg0, long arg1, char arg2) { }
    public static void d(String format, char arg0, long arg1, long arg2) { }
    public static void d(String format, char arg0, long arg1, double arg2) { }
    public static void d(String format, char arg0, long arg1, float arg2) { }
    public static void d(String format, char arg0, double arg1, Object arg2) { }
    public static void d(String format, char arg0, double arg1, int arg2) { }
    public static void d(String format, char arg0, double arg1, char arg2) { }
    public static void d(String format, char arg0, double arg1, long arg2) { }
    public static void d(String format, char arg0, double arg1, double arg2) { }
    public static void d(String format, char arg0, double arg1, float arg2) { }
    public static void d(String format, char arg0, float arg1, Object arg2) { }
    public static void d(String format, char arg0, float arg1, int arg2) { }
    public static void d(String format, char arg0, float arg1, char arg2) { }
    public static void d(String format, char arg0, float arg1, long arg2) { }
    public static void d(String format, char arg0, float arg1, double arg2) { }
    public static void d(String format, char arg0, float arg1, float arg2) { }
    /**
     * Block of 36 overloads with a long first argument. A call such as d(fmt, 1L, 2, 3.0) picks
     * (long, int, double).
     */
    public static void d(String format, long arg0, Object arg1, Object arg2) { }
    public static void d(String format, long arg0, Object arg1, int arg2) { }
    public static void d(String format, long arg0, Object arg1, char arg2) { }
    public static void d(String format, long arg0, Object arg1, long arg2) { }
    public static void d(String format, long arg0, Object arg1, double arg2) { }
    public static void d(String format, long arg0, Object arg1, float arg2) { }
    public static void d(String format, long arg0, int arg1, Object arg2) { }
    public static void d(String format, long arg0, int arg1, int arg2) { }
    public static void d(String format, long arg0, int arg1, char arg2) { }
    public static void d(String format, long arg0, int arg1, long arg2) { }
    public static void d(String format, long arg0, int arg1, double arg2) { }
    public static void d(String format, long arg0, int arg1, float arg2) { }
    public static void d(String format, long arg0, char arg1, Object arg2) { }
    public static void d(String format, long arg0, char arg1, int arg2) { }
    public static void d(String format, long arg0, char arg1, char arg2) { }
    public static void d(String format, long arg0, char arg1, long arg2) { }
    public static void d(String format, long arg0, char arg1, double arg2) { }
    public static void d(String format, long arg0, char arg1, float arg2) { }
    public static void d(String format, long arg0, long arg1, Object arg2) { }
    public static void d(String format, long arg0, long arg1, int arg2) { }
    public static void d(String format, long arg0, long arg1, char arg2) { }
    public static void d(String format, long arg0, long arg1, long arg2) { }
    public static void d(String format, long arg0, long arg1, double arg2) { }
    public static void d(String format, long arg0, long arg1, float arg2) { }
    public static void d(String format, long arg0, double arg1, Object arg2) { }
    public static void d(String format, long arg0, double arg1, int arg2) { }
    public static void d(String format, long arg0, double arg1, char arg2) { }
    public static void d(String format, long arg0, double arg1, long arg2) { }
    public static void d(String format, long arg0, double arg1, double arg2) { }
    public static void d(String format, long arg0, double arg1, float arg2) { }
    public static void d(String format, long arg0, float arg1, Object arg2) { }
    public static void d(String format, long arg0, float arg1, int arg2) { }
    public static void d(String format, long arg0, float arg1, char arg2) { }
    public static void d(String format, long arg0, float arg1, long arg2) { }
    public static void d(String format, long arg0, float arg1, double arg2) { }
    public static void d(String format, long arg0, float arg1, float arg2) { }
    /**
     * Block of 36 overloads with a double first argument, in the same inner order as the blocks
     * above.
     */
    public static void d(String format, double arg0, Object arg1, Object arg2) { }
    public static void d(String format, double arg0, Object arg1, int arg2) { }
    public static void d(String format, double arg0, Object arg1, char arg2) { }
    public static void d(String format, double arg0, Object arg1, long arg2) { }
    public static void d(String format, double arg0, Object arg1, double arg2) { }
    public static void d(String format, double arg0, Object arg1, float arg2) { }
    public static void d(String format, double arg0, int arg1, Object arg2) { }
    public static void d(String format, double arg0, int arg1, int arg2) { }
    public static void d(String format, double arg0, int arg1, char arg2) { }
    public static void d(String format, double arg0, int arg1, long arg2) { }
    public static void d(String format, double arg0, int arg1, double arg2) { }
    public static void d(String format, double arg0, int arg1, float arg2) { }
    public static void d(String format, double arg0, char arg1, Object arg2) { }
    public static void d(String format, double arg0, char arg1, int arg2) { }
    public static void d(String format, double arg0, char arg1, char arg2) { }
    public static void d(String format, double arg0, char arg1, long arg2) { }
    public static void d(String format, double arg0, char arg1, double arg2) { }
    public static void d(String format, double arg0, char arg1, float arg2) { }
    public static void d(String format, double arg0, long arg1, Object arg2) { }
    public static void d(String format, double arg0, long arg1, int arg2) { }
    public static void d(String format, double arg0, long arg1, char arg2) { }
    public static void d(String format, double arg0, long arg1, long arg2) { }
    public static void d(String format, double arg0, long arg1, double arg2) { }
    public static void d(String format, double arg0, long arg1, float arg2) { }
    public static void d(String format, double arg0, double arg1, Object arg2) { }
    public static void d(String format, double arg0, double arg1, int arg2) { }
    public static void d(String format, double arg0, double arg1, char arg2) { }
    public static void d(String format, double arg0, double arg1, long arg2) { }
    public static void d(String format, double arg0, double arg1, double arg2) { }
    public static void d(String format, double arg0, double arg1, float arg2) { }
    public static void d(String format, double arg0, float arg1, Object arg2) { }
    public static void d(String format, double arg0, float arg1, int arg2) { }
    public static void d(String format, double arg0, float arg1, char arg2) { }
    public static void d(String format, double arg0, float arg1, long arg2) { }
    public static void d(String format, double arg0, float arg1, double arg2) { }
    public static void d(String format, double arg0, float arg1, float arg2) { }
    /**
     * Block of 36 overloads with a float first argument, which ends the three-argument table.
     */
    public static void d(String format, float arg0, Object arg1, Object arg2) { }
    public static void d(String format, float arg0, Object arg1, int arg2) { }
    public static void d(String format, float arg0, Object arg1, char arg2) { }
    public static void d(String format, float arg0, Object arg1, long arg2) { }
    public static void d(String format, float arg0, Object arg1, double arg2) { }
    public static void d(String format, float arg0, Object arg1, float arg2) { }
    public static void d(String format, float arg0, int arg1, Object arg2) { }
    public static void d(String format, float arg0, int arg1, int arg2) { }
    public static void d(String format, float arg0, int arg1, char arg2) { }
    public static void d(String format, float arg0, int arg1, long arg2) { }
    public static void d(String format, float arg0, int arg1, double arg2) { }
    public static void d(String format, float arg0, int arg1, float arg2) { }
    public static void d(String format, float arg0, char arg1, Object arg2) { }
    public static void d(String format, float arg0, char arg1, int arg2) { }
    public static void d(String format, float arg0, char arg1, char arg2) { }
    public static void d(String format, float arg0, char arg1, long arg2) { }
    public static void d(String format, float arg0, char arg1, double arg2) { }
    public static void d(String format, float arg0, char arg1, float arg2) { }
    public static void d(String format, float arg0, long arg1, Object arg2) { }
    public static void d(String format, float arg0, long arg1, int arg2) { }
    public static void d(String format, float arg0, long arg1, char arg2) { }
    public static void d(String format, float arg0, long arg1, long arg2) { }
    public static void d(String format, float arg0, long arg1, double arg2) { }
    public static void d(String format, float arg0, long arg1, float arg2) { }
    public static void d(String format, float arg0, double arg1, Object arg2) { }
    public static void d(String format, float arg0, double arg1, int arg2) { }
    public static void d(String format, float arg0, double arg1, char arg2) { }
    public static void d(String format, float arg0, double arg1, long arg2) { }
    public static void d(String format, float arg0, double arg1, double arg2) { }
    public static void d(String format, float arg0, double arg1, float arg2) { }
    public static void d(String format, float arg0, float arg1, Object arg2) { }
    public static void d(String format, float arg0, float arg1, int arg2) { }
    public static void d(String format, float arg0, float arg1, char arg2) { }
    public static void d(String format, float arg0, float arg1, long arg2) { }
    public static void d(String format, float arg0, float arg1, double arg2) { }
    public static void d(String format, float arg0, float arg1, float arg2) { }

    /**
     * Varargs is only considered in the last phase of overload resolution. That makes this method
     * the target for four or more extra arguments, and for calls where no fixed overload fits, and
     * each such call allocates an Object array. Passing an existing Object[] as the only extra
     * argument also lands here: the array is more specific than the single Object parameter, so it
     * is used as args directly instead of being wrapped.
     */
    public static void d(String format, Object... args) { }
    
    /**
     * Log an exception object (currently does nothing)
     */
    public static void e(Throwable exception) { }
    
    /**
     * Fetch the tag from the current caller. The tag contains the
     * class name, method name and line. E.g. MyClass.myMethod:123
     */
    private static String getTag() {
        // The returned array is ordered from the innermost frame outward. Depending on the
        // runtime, it can begin with frames for the stack-trace call itself before the first
        // Logger frame.
        StackTraceElement[] ste_list = Thread.currentThread().getStackTrace();
        // An empty array passes this check, and then both searches below find nothing, so the
        // method returns the empty string.
        if (ste_list != null) {

            // Find the location of this call
            int index = -1;
            // The first search skips any leading frames that belong to the stack-trace machinery.
            // It stops at the first frame whose class name equals this class's fully qualified
            // name.
            for (int i=0; i<ste_list.length; i++) {
                // Class names are compared as full binary names, so a nested class of Logger has a
                // different name with a $ suffix and would count as outside this class.
                if (ste_list[i].getClassName().equals(Logger.class.getName())) {
                    index = i;
                    break;
                }
            }
            
            // This should never occur. Play it safe if it does.
            if (index < 0) {
                // An empty string, never null, is the fallback result, so callers can concatenate
                // the tag without a null check.
                return "";
            }
            
            // Find the caller of this method. This is the
            // first frame that is not inside the Logger class.
            int found_index = -1;
            // The search starts at index rather than index + 1. The frame at index is known to be
            // a Logger frame, so its first iteration never matches. This walks past every
            // consecutive Logger frame, such as getTag followed by a d overload, to the first
            // frame of the caller. For example, frames [Thread.getStackTrace, Logger.getTag,
            // Logger.d, MyClass.run] give index 1 and found_index 3.
            for (int i=index; i<ste_list.length; i++) {
                if (!ste_list[i].getClassName().equals(Logger.class.getName())) {
                    found_index = i;
                    break;
                }
            }
            
            // This should never occur. Play it safe if it does.
            if (found_index < 0) {
                // This is reached only when every frame from the first Logger frame to the bottom
                // of the stack belongs to Logger.
                return "";
            }
            
            // Construct the proper tag
            StackTraceElement ste = ste_list[found_index];
            // getClassName returns the fully qualified name, so the example above yields a tag
            // such as "com.example.MyClass.run:42" rather than the short class name. getLineNumber
            // returns a negative number when no line information is available, and that number
            // appears after the colon unchanged.
            return ste.getClassName() + "." + ste.getMethodName() + ":" + ste.getLineNumber();
        }
        
        // Reached only when the stack-trace call returns null. Like the other fallbacks, it yields
        // the empty string.
        return "";
    }
}
