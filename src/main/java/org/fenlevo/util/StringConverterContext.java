/*
 * Converters report bad input through this context. The default fail throws
 * ConfigurationException, and the two-argument fail joins its parts and routes through the
 * one-argument form. format expands ${name} placeholders through get, which throws unless a
 * subclass overrides it.
 */
package org.fenlevo.util;

/**
 * The context in which a string is converted, used for reporting invalid values.
 */
public abstract class StringConverterContext {

    public void setRetainWhiteSpace() {

    }

    /**
     * Splits on "${" and replaces the text up to the next "}" in each later piece with get(name).
     * For example, "a ${x} b" splits into ["a ", "x} b"] and gives "a " + get("x") + " b".
     */
    String format(String msg) {
        String[] ss = msg.split("\\$\\{");
        StringBuffer sb = new StringBuffer(ss[0]);
        for (int i = 1; i < ss.length; i++) {
            String s = ss[i];
            int stop = s.indexOf("}");
            String param = s.substring(0, stop);
            sb.append(get(param));
            sb.append(s.substring(stop + 1));
        }
        return sb.toString();
    }

    String get(String name) {
        throw new IllegalArgumentException("Unknown type '" + name + "'");
    }

    String validationContext() {
        return "";
    }

    public boolean isDocument() {
        return true;
    }

    public int getLineStart() {
        return 0;
    }

    public int getLineStop() {
        return 0;
    }

    public int getColumnStart() {
        return 0;
    }

    public int getColumnStop() {
        return 0;
    }

    public String subString() {
        return "";
    }

    public void fail(String whatIsWrong) {
        throw new ConfigurationException(whatIsWrong);
    }

    /**
     * Because this calls the one-argument fail, a subclass that overrides only fail(String) also
     * handles this form, as the anonymous contexts in StringConverter do.
     */
    public void fail(String whatIsWrong, String expected) {
        fail(whatIsWrong + ", " + expected);
    }
}
