/*
 * Compares every entry of aapt's R.txt with the matching static field of both R classes by
 * reflection, decoding single ids as ints and array entries element by element.
 */
package com.garsazo.lovetest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

/** Every id aapt gives (target/aapt-gen/R.txt) is the one the checked-in R classes use. */
public class ResourceIdsTest {
	@Test
	public void aaptIdsMatchCheckedInR() throws Exception {
		List<String> lines = Files.readAllLines(Paths.get("target/aapt-gen/R.txt"));
		// The path is resolved against the working directory, and the size check keeps a short or
		// empty file from passing with little checked.
		assertTrue(lines.size() > 100);
		for (Class<?> r : new Class<?>[] {R.class, com.garsazo.app.R.class}) {
			for (String line : lines) {
				String[] p = line.split(" ", 4);
				Object want = Class.forName(r.getName() + "$" + p[1]).getField(p[2]).get(null);
				if (p[0].equals("int")) {
					assertEquals(line, Integer.decode(p[3]), want);
				} else {
					String[] v = p[3].replaceAll("[{} ]", "").split(",");
					// An empty "{ }" splits into one empty string, so its length is taken as 0.
					int[] got = new int[v[0].isEmpty() ? 0 : v.length];
					for (int i = 0; i < got.length; i++) got[i] = Integer.decode(v[i]);
					assertArrayEquals(line, (int[]) want, got);
				}
			}
		}
	}
}
