/*
 * Reads game tuning tables from CSV files in the app's assets: item drop rates for a level, one
 * row of fish or obstacle probabilities, and a level's seven config values. Each reader opens its
 * own asset, scans the rows with opencsv and closes them through close in finally. The two convert
 * methods turn a row of percentages into running cumulative fractions.
 */
package ait.vn.utils;

import ait.vn.models.LevelConfig;

import au.com.bytecode.opencsv.CSVReader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ReadCsvToRate {

	/**
	 * Returns rate[k][c]. Row k is 0 to 3, and column c is khobau, tangdiem, tanglife, bongbong,
	 * soluong. The "Item" header row must come before the data rows. Its "Lv<level>" cell gives
	 * the first of the four consecutive columns read from each named row. Names match
	 * case-insensitively. If no header cell matches, locate stays 0, so the row name itself is
	 * parsed and throws NumberFormatException.
	 */
	public static int[][] rateItem(Context context, int level){    	  
		CSVReader reader = null;
		try {
			// The path is relative to assets/, and the stream is closed together with the reader.
			InputStream ip = context.getAssets().open("Config/prob_item.csv");
			reader = new CSVReader(new InputStreamReader(ip));
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Each of the four rows takes its values from one of four consecutive CSV columns,
		// starting at the level's column, and each of the five columns holds one item kind.
		final int row = 4;
		final int column = 5;                               // khobau; tangdiem; tanglife; bongbong; soluong
		int[][] rate = new int[row][column];

		try {
			String [] nextLine;      
			int locate = 0;
			// Rows are matched only by their first cell, so the named rows may come in any order.
			// A later row with the same name overwrites the earlier values.
			while ((nextLine = reader.readNext()) != null) {
				// nextLine[] is an array of values from the line
				if(nextLine[0].equalsIgnoreCase("Item"))
				{
					for(int i=0; i<nextLine.length; i++)
					{
						// The first matching cell wins. With the header Item,Lv1,a,b,c,Lv2 and
						// level 2, locate becomes 5.
						if(nextLine[i].equalsIgnoreCase("Lv" + level))
						{
							locate = i;
							break;
						}
					}
				}

				if(nextLine[0].equalsIgnoreCase("Khobau"))
				{
					for(int k=0;k<row;k++)
					{
						// With locate 5, rate[2][0] comes from cell 7 of the Khobau row.
						rate[k][0] = Integer.parseInt(nextLine[locate+k]);
					}
				}
				if(nextLine[0].equalsIgnoreCase("Tangdiem"))
				{
					for(int k=0;k<row;k++)
					{
						rate[k][1] = Integer.parseInt(nextLine[locate+k]);
					}
				}
				if(nextLine[0].equalsIgnoreCase("Tanglife"))
				{
					for(int k=0;k<row;k++)
					{
						rate[k][2] = Integer.parseInt(nextLine[locate+k]);
					}
				}

				if(nextLine[0].equalsIgnoreCase("Bongbong"))
				{
					for(int k=0;k<row;k++)
					{
						rate[k][3] = Integer.parseInt(nextLine[locate+k]);
					}
				}
				if(nextLine[0].equalsIgnoreCase("Soluong"))
				{
					for(int k=0;k<row;k++)
					{
						rate[k][4] = Integer.parseInt(nextLine[locate+k]);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs in finally, so the asset stream is closed even when parsing throws.
			close(reader);
		}         	        	            
		return rate;
	}

	public static float[] convertToFloatRate(int[] t)
	{
		// Builds cumulative thresholds from percentages and leaves out the last entry. {20, 30,
		// 50, 7} gives {0.2, 0.5, 1.0}.
		float [] thresholds = new float[t.length - 1];
		// Dividing by 100.f gives float division, so 20 becomes 0.2 instead of 0. The input needs
		// at least two entries.
		thresholds[0] = t[0] / 100.f;
		Utilities.log("thresholds convert "+ thresholds[0]);
		for(int i = 1;i<t.length-1 ; i++)
		{
			// Each entry adds to the running sum, so percentages that total more than 100 give
			// values above 1.0.
			thresholds[i] = (t[i]/ 100.f) + thresholds[i-1];
			Utilities.log("thresholds convert "+ thresholds[i]);
		}	
		return thresholds;
	}
	
	public static float[] convertToFloatProb(int[] t)
	{
		// Same as convertToFloatRate, but all entries are kept. {25, 25, 50} gives {0.25, 0.5,
		// 1.0}.
		float [] thresholds = new float[t.length];
		// The input needs at least one entry.
		thresholds[0] = t[0] / 100.f;
		Utilities.log("thresholds convert "+ thresholds[0]);
		for(int i = 1;i<t.length ; i++)
		{
			thresholds[i] = (t[i]/ 100.f) + thresholds[i-1];
			Utilities.log("thresholds convert "+ thresholds[i]);
		}	
		return thresholds;
	}

	/**
	 * Reads the row whose 0-based line position equals level, counting every line in the file. The
	 * array has 5 cells for prob_fish.csv and 27 for probObs.csv, and is null for any other file.
	 * A level with no row leaves all zeros.
	 */
	public static int[] probFish(Context context, int level, String file){

		CSVReader reader = null;
		try {
			InputStream ip = context.getAssets().open(file);
			reader = new CSVReader(new InputStreamReader(ip));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		String [] nextLine;
		int[] rate = null;
		// The array size is chosen by comparing the whole path exactly.
		if("Config/prob_fish.csv".equals(file))
		{	
			rate = new int[5];
		}
		else if("Config/probObs.csv".equals(file))
		{
			rate = new int[27];
		}
		try {
			// The index is a byte, so it wraps after 127 and levels above 127 never match.
			byte index = -1;
			while((nextLine = reader.readNext()) != null)
			{
				// index counts every line, header lines included, starting at 0, so level 0
				// selects the first line of the file.
				index++;
				if(index == level)
				{
					for(byte i = 0; i< nextLine.length ; i++)
					{
						Utilities.log("reader " + nextLine[i]);
						// A row shorter than the array leaves the remaining cells at zero.
						rate[i] = Integer.parseInt(nextLine[i]);
					}
					// Only the first matching line is read.
					break;
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(reader);
		}

		return rate;
	}

	/**
	 * Takes the first row whose first cell is "Lv<level>" and passes the next seven cells, in
	 * order, to LevelConfig. A missing level produces a config of all zeros.
	 */
	public static LevelConfig readLevelConfig(Context context, int level) {
		CSVReader reader = null;
		try {
			InputStream ip = context.getAssets().open("Config/levelConfig.csv");
			reader = new CSVReader(new InputStreamReader(ip));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		String [] nextLine;
		int[] config = new int[7];
		try {
			while((nextLine = reader.readNext()) != null)
			{
				// Level 3 matches "Lv3" or "LV3" but not "Lv03".
				if(nextLine[0].equalsIgnoreCase("Lv" + level))
				{
					for(int i = 1; i < nextLine.length ; i++)
					{
						// Cell i goes to config[i - 1], so the level name in cell 0 is skipped. A
						// row with fewer than seven values leaves zeros at the end.
						config[i-1] = Integer.parseInt(nextLine[i]);
					}
					break;
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(reader);
		}

		// The values are passed to LevelConfig in the order of their CSV columns.
		LevelConfig levelCf = new LevelConfig(config[0],config[1],config[2],config[3],config[4],config[5],config[6]);

		return levelCf;
	}

	/** Closes the reader and with it the asset stream. */
	private static void close(CSVReader reader) {
		try {
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
