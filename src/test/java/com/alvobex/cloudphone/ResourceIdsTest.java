/*
 * Compares every int field of the committed R class with the id the packed resources give for the
 * same type and name, and lists all mismatches in one failure message. Names with no packed
 * resource are skipped, and a final assert checks the reverse lookup for app_name.
 */
package com.alvobex.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Every resource that the apk holds under a name of the committed R.java has R.java's id. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void packedResourcesKeepTheIdsOfRJava() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String pkg = "com.alvobex.cloudphone";
        List<String> wrong = new ArrayList<>();
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            String typeName = type.getSimpleName();
            // styleable's int fields are indices into attribute arrays, not resource ids, so there
            // is nothing to compare.
            if (typeName.equals("styleable")) continue;
            for (Field f : type.getFields()) {
                if (f.getType() != int.class) continue;
                int expected = f.getInt(null);
                int found = res.getIdentifier(f.getName(), typeName, pkg);
                // A name such as Theme_App in R is Theme.App among resources, so the dotted form
                // is tried when the plain name finds nothing.
                if (found == 0) found = res.getIdentifier(f.getName().replace('_', '.'), typeName, pkg);
                if (found == 0) continue;
                checked++;
                if (found != expected) {
                    wrong.add(typeName + "/" + f.getName() + " is 0x" + Integer.toHexString(found)
                            + ", R.java 0x" + Integer.toHexString(expected));
                }
            }
        }
        // Without this, an apk where no name matched would pass having checked nothing.
        assertTrue("no resource of R.java was found in the apk", checked > 0);
        assertEquals(String.join("\n", wrong), 0, wrong.size());
        assertEquals("com.alvobex.cloudphone:string/app_name", res.getResourceName(R.string.app_name));
    }
}
