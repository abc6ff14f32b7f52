/*
 * Robolectric tests that AppUtils.parseResourceId turns "type/name" strings, with or without a
 * leading @, into the same ids as R and the StringIds and RawResources classes. For types no id
 * class covers, it falls back to the resource table, and it gives 0 for anything it cannot
 * resolve. The last test loads CapabilityManager's product definitions and checks their ids and
 * the name pattern matching Host.HEADSET_NAME. It also checks the strings, icon and tour images
 * those definitions point at.
 */
package com.britetix.sport.util.headset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.britetix.sport.App;
import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.RawResources;
import com.britetix.sport.StringIds;
import com.britetix.sport.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class ProductResourcesTest {

    @Test
    public void idClassesAndRAgree() {
        Resources res = App.getAppContext().getResources();
        assertEquals(R.string.hs_name_pulse, AppUtils.parseResourceId("@string/hs_name_pulse"));
        // The same name without the @ also resolves, here compared against StringIds.
        assertEquals(StringIds.hs_name_pulse, AppUtils.parseResourceId("string/hs_name_pulse"));
        assertEquals(R.drawable.hs_icon_pulse, AppUtils.parseResourceId("@drawable/hs_icon_pulse"));
        // the literal drawable ids the code holds (ConnectionStatusPanel, FindMyHeadsetMapAssets)
        assertEquals(0x7f0800f5, AppUtils.parseResourceId("@drawable/ic_earbud"));
        // The id just after ic_earbud must be ic_earbud_primary and must load as a drawable, so
        // the two literal ids the code holds stay in step with the resource table.
        assertEquals("ic_earbud_primary", res.getResourceEntryName(0x7f0800f6));
        assertNotNull(res.getDrawable(0x7f0800f6, null));
        assertEquals(R.raw.gong, AppUtils.parseResourceId("@raw/gong"));
        assertEquals(RawResources.spacer, AppUtils.parseResourceId("@raw/spacer"));
        // Ids from RawResources must be real raw entries in the resource table, not only matching
        // numbers.
        assertEquals("raw", res.getResourceTypeName(RawResources.gong));
    }

    @Test
    public void namesInNoIdClassFallBackToTheResourceTable() {
        // LayoutRes is empty: a layout is found by name
        assertEquals(R.layout.activity_base_toolbar, AppUtils.parseResourceId("@layout/activity_base_toolbar"));
        // An unknown name, a string with no slash and null all give 0 instead of throwing.
        assertEquals(0, AppUtils.parseResourceId("@string/no_such_string"));
        assertEquals(0, AppUtils.parseResourceId("no_slash"));
        assertEquals(0, AppUtils.parseResourceId(null));
    }

    @Test
    public void productDefinitionsLoadWithTheirResources() {
        CapabilityManager cm = CapabilityManager.getInstance();
        Set<Integer> pids = new TreeSet<>();
        for (ProductDefinition pd : cm.getDefinitions()) {
            pids.add(pd.productId);
        }
        // Exactly these six product ids must be defined, so adding or removing a definition fails
        // here.
        assertEquals(new TreeSet<>(Arrays.asList(2401, 2415, 9305, 9327, 9336, 9337)), pids);

        ProductDefinition pulse = null;
        // The loop keeps the last definition whose pattern matches the whole Host.HEADSET_NAME. If
        // several matched, the later one would be the one checked.
        for (ProductDefinition pd : cm.getDefinitions()) {
            if (pd.getMatchPattern().matcher(Host.HEADSET_NAME).matches()) {
                pulse = pd;
            }
        }
        assertNotNull(pulse);
        assertEquals(2401, pulse.productId);
        // findDefinition with product id 2401 and version "3.6.0" must give the same definition
        // the pattern found.
        assertEquals(pulse, cm.findDefinition(2401, "3.6.0"));
        Resources res = App.getAppContext().getResources();
        assertEquals(res.getString(R.string.hs_name_pulse), pulse.getDisplayName());
        assertEquals(R.drawable.hs_icon_pulse, pulse.getIcon());
        SectionEntry page = pulse.tourPages.get(0);
        // Titles are compared as English text, so this depends on the default string resources.
        assertEquals("Pulse instant feedback", res.getString(page.titleResId));
        assertEquals(R.drawable.tour_instant_feedback, page.section.imageId);
        assertEquals("Welcome", res.getString(cm.getWelcomeSection(2401, "3.6.0").titleId));
        assertTrue(cm.getPairableDefinitions().contains(pulse));
    }
}
