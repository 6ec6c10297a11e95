/*
 * A named battery model holding two CV-by-backup-time tables, one for current and one for power.
 * They are allocated zero-filled and callers fill them in place through the returned arrays.
 */
package pl.evnovel.wam.data;

public class SSBModel implements ISSBModel {

	private String name;
	private float[][] currentDischargeCharacteristics;
	private float[][] powerDischargeCharacteristics;
	
	public SSBModel(String name) {
		this.name = name;
		this.currentDischargeCharacteristics = new float[CV.length][BACKUP_TIMES.length];
		this.powerDischargeCharacteristics = new float[CV.length][BACKUP_TIMES.length];
	}

	public String getName() {
		return name;
	}
	
	@Override
	public float[][] getCurrentDischargeCharacteristics() {
		return currentDischargeCharacteristics;
	}
	
	@Override
	public float[][] getPowerDischargeCharacteristics() {
		return powerDischargeCharacteristics;
	}
	
	/**
	 * True when no power value in row i is above zero, as in a CV row left empty by an import. The
	 * index i must be below CV.length.
	 */
	public boolean isZeros(int i) {
		for (int j = 0; j < BACKUP_TIMES.length; j++) {
			if (powerDischargeCharacteristics[i][j] > 0) {
				return false;
			}
		}
		return true;
	}

}
