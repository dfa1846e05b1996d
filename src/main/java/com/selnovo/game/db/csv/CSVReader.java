/*
 * Reads an asset file into rows of raw text fields; each table class in this package parses the
 * fields itself.
 */
package com.selnovo.game.db.csv;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * assets の CSV (UTF-8、1行目は見出し) を読む
 */
final class CSVReader {

	private CSVReader() {
	}

	static List<String[]> read(Context ctx, String fileName) {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(ctx.getAssets().open(fileName), "UTF-8"));
			try {
				// Discards the header line.
				br.readLine();
				String line;
				while ((line = br.readLine()) != null) {
					// Blank lines are skipped. The -1 limit keeps trailing empty fields, so a,b,
					// gives three fields.
					if (line.trim().length() > 0) rows.add(line.split(",", -1));
				}
			} finally {
				br.close();
			}
		} catch (IOException e) {
			// An unreadable file becomes an unchecked exception, so getInstance callers do not
			// have to catch IOException.
			throw new IllegalStateException("cannot read " + fileName, e);
		}
		return rows;
	}

	static int toInt(String s, int def) {
		// Blank or spaces-only text gives def; anything else must be an integer, or parseInt
		// throws.
		return s.trim().length() == 0 ? def : Integer.parseInt(s.trim());
	}
}
