package org.fenlevo.internal.lang.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Parameter;
import java.util.Collection;
import java.util.List;
import java.util.StringJoiner;

/**
 * Formats classes, members and parameters for messages.
 */
public final class ReflectionFormatter {

    /** Cannot instantiate. */
    private ReflectionFormatter() {}

    /** Formats a class by its canonical name, or its name if it has none. */
    public static String format(Class<?> type) {
        if (type == null) {
            return "null";
        }
        String name = type.getCanonicalName();
        return name == null ? type.getName() : name;
    }

    /** Formats each element, classes and members as by the other format methods, in a list such as [a, b]. */
    public static String format(Collection<?> elements) {
        StringJoiner sj = new StringJoiner(", ", "[", "]");
        for (Object o : elements) {
            sj.add(o instanceof Class ? format((Class<?>) o) : o instanceof Member ? format((Member) o) : String.valueOf(o));
        }
        return sj.toString();
    }

    /** Formats a constructor, method or field, for example {@code com.acme.Foo.bar(int, java.lang.String)}. */
    public static String format(Member member) {
        if (member instanceof Field) {
            return format(member.getDeclaringClass()) + "." + member.getName();
        }
        Executable e = (Executable) member;
        StringJoiner sj = new StringJoiner(", ", "(", ")");
        for (Class<?> c : e.getParameterTypes()) {
            sj.add(format(c));
        }
        String name = member instanceof Constructor ? format(member.getDeclaringClass())
                : format(member.getDeclaringClass()) + "." + member.getName();
        return name + sj;
    }

    /** Formats a parameter by its index and the executable that declares it. */
    public static String format(Parameter parameter) {
        Executable e = parameter.getDeclaringExecutable();
        int index = java.util.Arrays.asList(e.getParameters()).indexOf(parameter);
        return "parameter " + index + " (" + format(parameter.getType()) + ") of " + format(e);
    }

    /** Formats a list of constructors or methods, one per line. */
    public static String formatExecutables(List<? extends Executable> executables) {
        StringJoiner sj = new StringJoiner("\n  ", "\n  ", "");
        for (Executable e : executables) {
            sj.add(format(e));
        }
        return sj.toString();
    }
}
