package com.solretra.android.UKradio.lite;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {

	// Every app id of the hand-written R that res/ ships names that very resource, and every pinned
	// resource is reached through R.
	@Test
	public void everyShippedEntryResolvesToItsOwnTypeAndName() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int shipped = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field f : type.getFields()) {
				int id = f.getInt(null);
				if (id >>> 24 != 0x7f)
					continue; // the two progress bars carry framework attr ids
				String name;
				try {
					name = res.getResourceTypeName(id) + "." + res.getResourceEntryName(id).replace('.', '_');
				} catch (Resources.NotFoundException notShipped) {
					continue;
				}
				assertEquals(type.getSimpleName() + "." + f.getName(), name);
				assertEquals(R.class.getPackage().getName(), res.getResourcePackageName(id));
				shipped++;
			}
		}
		String pub = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
		assertEquals(pub.split("<public ").length - 1, shipped);
	}
}
