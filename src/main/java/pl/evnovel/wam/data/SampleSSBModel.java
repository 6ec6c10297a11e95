/*
 * Builds the sample 12 V models once, when the class loads, by scaling a shared per-Ah table by
 * each capacity. Each model gets a power table of capacity times POWER_PER_AH and a current table
 * of that power divided by 12 V. ModelCalculator's SSBdataFull is computed from these models, and
 * tests use index 18, the 45 Ah model.
 */
package pl.evnovel.wam.data;

/**
 * Sample 12 V models shipped with the program, in rising size. Each model's tables are its
 * capacity times one shared table per ampere-hour.
 */
public class SampleSSBModel extends SSBModel {

	/**
	 * Watts per battery for each Ah of capacity at 25 degrees; rows follow CV and columns
	 * BACKUP_TIMES.
	 */
	private static final float[][] POWER_PER_AH = {
			{ 41.0f, 27.0f, 20.7f, 12.1f, 6.9f, 3.9f, 2.75f, 2.15f, 1.78f, 1.18f, 0.97f, 0.51f },
			{ 39.5f, 26.3f, 20.2f, 11.9f, 6.8f, 3.85f, 2.72f, 2.13f, 1.76f, 1.17f, 0.96f, 0.505f },
			{ 38.3f, 25.7f, 19.8f, 11.7f, 6.7f, 3.8f, 2.69f, 2.11f, 1.74f, 1.16f, 0.95f, 0.5f },
			{ 36.0f, 24.6f, 19.0f, 11.3f, 6.5f, 3.7f, 2.63f, 2.07f, 1.71f, 1.14f, 0.94f, 0.49f },
			{ 32.6f, 22.8f, 17.8f, 10.7f, 6.2f, 3.55f, 2.54f, 2.0f, 1.66f, 1.11f, 0.92f, 0.48f },
			{ 27.5f, 19.9f, 15.8f, 9.7f, 5.7f, 3.3f, 2.38f, 1.89f, 1.58f, 1.06f, 0.88f, 0.46f } };

	/**
	 * The current tables are the power tables at this nominal voltage.
	 */
	private static final float NOMINAL_VOLTAGE = 12f;

	/**
	 * Kept as text so that the same string both names the model and is parsed for its size; "1.2"
	 * gives the name "1.2 Ah".
	 */
	private static final String[] CAPACITIES = { "1.2", "2.3", "3.3", "4.5", "5", "7", "9", "12", "14", "17", "18", "20",
			"24", "26", "28", "33", "38", "40", "45", "55", "65", "80", "100", "120" };

	private static final SampleSSBModel[] MODELS = new SampleSSBModel[CAPACITIES.length];

	static {
		for (int m = 0; m < CAPACITIES.length; m++) {
			MODELS[m] = new SampleSSBModel(CAPACITIES[m]);
		}
	}

	private SampleSSBModel(String capacity) {
		super(capacity + " Ah");
		float ah = Float.parseFloat(capacity);
		for (int i = 0; i < CV.length; i++) {
			for (int j = 0; j < BACKUP_TIMES.length; j++) {
				// For 40 Ah at the first cut-off and first time this is 40 × 41.0 = 1640 W, and
				// the current below is 1640 / 12 ≈ 136.7 A.
				float power = ah * POWER_PER_AH[i][j];
				getPowerDischargeCharacteristics()[i][j] = power;
				getCurrentDischargeCharacteristics()[i][j] = power / NOMINAL_VOLTAGE;
			}
		}
	}

	public static SampleSSBModel[] getSSBmodels() {
		// The same array is returned on every call, so a change made by a caller is seen by all
		// users of the sample models.
		return MODELS;
	}

	@Override
	public String toString() {
		return getName();
	}

}
