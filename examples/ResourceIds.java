import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Prints, for each type/name argument, the value that code compiled against each of the two R classes sees.
 * Run against the built classes: java -cp target/classes examples/ResourceIds.java layout/login styleable/FlatUI
 */
public class ResourceIds {

    private static final String[] R_CLASSES = {"privodex.mfb.android.R", "com.google.android.gms.measurement.R"};

    public static void main(String[] args) throws IllegalAccessException {
        for (String arg : args) {
            String[] typeAndName = arg.split("/", 2);
            for (String r : R_CLASSES) {
                Object value;
                try {
                    value = Class.forName(r + "$" + typeAndName[0]).getField(typeAndName[typeAndName.length - 1]).get(null);
                } catch (ClassNotFoundException | NoSuchFieldException e) {
                    System.out.println(r + " has no " + arg);
                    continue;
                }
                System.out.println(r + "." + arg.replace('/', '.') + " = " + hex(value));
            }
        }
    }

    private static String hex(Object value) {
        if (!(value instanceof int[])) {
            return String.format("0x%08x", value);
        }
        return Arrays.stream((int[]) value).mapToObj(id -> String.format("0x%08x", id))
                .collect(Collectors.joining(", ", "{", "}"));
    }
}
