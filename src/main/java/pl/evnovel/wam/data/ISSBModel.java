/*
 * Fixed CV rows and backup-time columns that size every model's discharge tables, plus display
 * labels aligned index for index with BACKUP_TIMES.
 */
package pl.evnovel.wam.data;

public interface ISSBModel {
	final static double[] CV = {9.6f, 10.0f, 10.2f, 10.5f, 10.8f, 11.1f};

	final static double[] BACKUP_TIMES = { 5, 10, 15, 30, 60, 120, 180, 240, 300, 480, 600, 1200 };
	final static String[] BACKUP_TIMES_STR = { "5 min", "10 min", "15 min", "30 min", "1 godz.", "2 godz.", "3 godz.",
			"4 godz.", "5 godz.", "8 godz.", "10 godz.", "20 godz." };

	float[][] getCurrentDischargeCharacteristics();
	
	float[][] getPowerDischargeCharacteristics();
}
