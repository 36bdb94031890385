/*
 * Starts the app once with a 250B finder and checks that builtin.db now exists in the databases
 * folder and that the Ku defaults show, then picks another LNB, restarts the main screen and
 * checks the pick was kept.
 */
package com.lormerio.sateliteone4sf;

import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DatabaseCopyTest extends AppTestBase {

    @Test
    public void builtinDatabaseIsCopiedOnFirstStartAndEditsStayOnRestart() {
        startLinked("250B");
        assertTrue(app.getDatabasePath("builtin.db").exists());
        assertEquals("9,750/10,600", text(R.id.find_tv_lnbfreq_value));
        assertEquals("12,542/H/27,500", text(R.id.find_tv_transponder_value));

        click(R.id.find_tv_lnbfreq_value);
        pickFromPopup(0);
        closeApp();

        startMain(new Intent(app, MainActivity.class));
        assertEquals("Sat 13.0E", text(R.id.find_tv_satellite_value));
        assertEquals("5,150", text(R.id.find_tv_lnbfreq_value));
    }
}
