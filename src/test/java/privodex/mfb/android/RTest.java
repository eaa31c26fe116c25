/*
 * Checks, by reflection, the app's generated R class and the measurement library's R class. A
 * helper flattens each R's nested type classes into a sorted map from "type/name" to value, and
 * every test walks that map. One test checks that app ids are unique, lie in package 0x7f and are
 * grouped by type. Another checks the styleable index constants against their arrays in both
 * classes, and the last checks that the library R matches the app R name for name and value for
 * value.
 */
package privodex.mfb.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import org.junit.Test;

public class RTest {

    private static final Class<?>[] BOTH = {R.class, com.google.android.gms.measurement.R.class};

    /** Every constant of every type class of an R, by "type/name". */
    private static Map<String, Object> constants(Class<?> r) throws IllegalAccessException {
        // The TreeMap keeps keys sorted, so the tests iterate and report in a fixed order.
        Map<String, Object> all = new TreeMap<>();
        for (Class<?> type : r.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                // The fields are static, so get takes null; values are Integer for ids and
                // indices, and int[] for styleable arrays.
                all.put(type.getSimpleName() + "/" + field.getName(), field.get(null));
            }
        }
        return all;
    }

    @Test
    public void appIdsAreUniqueAndEachTypeKeepsItsOwnBlock() throws Exception {
        Map<Integer, String> nameOfId = new HashMap<>();
        Map<Integer, String> typeOfBlock = new HashMap<>();
        for (Map.Entry<String, Object> constant : constants(R.class).entrySet()) {
            String type = constant.getKey().substring(0, constant.getKey().indexOf('/'));
            // Styleable values are arrays and small indices rather than resource ids, so they are
            // skipped.
            if (type.equals("styleable")) {
                continue;
            }
            int id = (Integer) constant.getValue();
            // put returns the key that already held this id, so null means the id is new.
            assertNull(constant.getKey() + " reuses the id of " + nameOfId.get(id), nameOfId.put(id, constant.getKey()));
            assertEquals(constant.getKey() + " is outside the app's package", 0x7f, id >>> 24);
            // id >>> 16 keeps the package and type bytes, so 0x7f0b0003 gives block 0x7f0b; the
            // first type seen claims the block, and any other type in it fails.
            assertEquals(constant.getKey() + " is in the block of another type",
                    typeOfBlock.computeIfAbsent(id >>> 16, block -> type), type);
        }
        assertEquals(9, typeOfBlock.size());
    }

    @Test
    public void eachStyleableIndexFindsItsAttributeAndEachEntryHasOneIndex() throws Exception {
        for (Class<?> r : BOTH) {
            Map<String, Object> constants = constants(r);
            Map<String, Set<Object>> indices = new HashMap<>();
            for (Map.Entry<String, Object> constant : constants.entrySet()) {
                String key = constant.getKey();
                // Only index constants such as "styleable/FlatUI_color" contain an underscore; the
                // bare array key "styleable/FlatUI" has none.
                if (!key.startsWith("styleable/") || !key.contains("_")) {
                    continue;
                }
                // The key is split at the first underscore, so "styleable/FlatUI_color" gives the
                // array "styleable/FlatUI" and the attribute "attr/color".
                String styleable = key.substring(0, key.indexOf('_'));
                int[] attrs = (int[]) constants.get(styleable);
                assertNotNull(r.getName() + ": " + key + " has no array", attrs);
                Object attr = constants.get("attr/" + key.substring(key.indexOf('_') + 1));
                // The index must point at the array slot that holds that attribute's id.
                assertEquals(r.getName() + ": " + key, attr, attrs[(Integer) constant.getValue()]);
                // Set.add returns false when an index repeats within the same styleable.
                assertTrue(r.getName() + ": " + key + " shares its index",
                        indices.computeIfAbsent(styleable, s -> new HashSet<>()).add(constant.getValue()));
            }
            for (Map.Entry<String, Object> constant : constants.entrySet()) {
                if (constant.getValue() instanceof int[]) {
                    assertEquals(r.getName() + ": " + constant.getKey() + " entries named by an index",
                            ((int[]) constant.getValue()).length, indices.get(constant.getKey()).size());
                }
            }
            assertEquals(4, indices.size());
        }
    }

    @Test
    public void measurementRGivesTheAppsIdForEveryName() throws Exception {
        Map<String, Object> app = constants(R.class);
        Map<String, Object> library = constants(com.google.android.gms.measurement.R.class);
        assertEquals(app.keySet(), library.keySet());
        for (Map.Entry<String, Object> constant : app.entrySet()) {
            Object id = library.get(constant.getKey());
            if (id instanceof int[]) {
                // assertEquals would compare int arrays by identity, so they are compared by
                // content instead.
                assertArrayEquals(constant.getKey(), (int[]) constant.getValue(), (int[]) id);
            } else {
                assertEquals(constant.getKey(), constant.getValue(), id);
            }
        }
    }
}
