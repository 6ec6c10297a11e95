/*
 * Spreads each battery model's discharge table over whole minutes and picks the model that meets a
 * required power per block. A brand's ModelCalculator takes its models, calculate builds their
 * per-minute table into dataFull, and find then chooses a model and reads its run time from that
 * table, so calculate must run before find can report a model. SSBdataFull is the same table for
 * the sample models, built once when the class loads. runTime scans a per-minute row, and
 * interpolate fills it from the table points.
 */
package pl.evnovel.wam.calc;

import java.util.Arrays;
import java.util.List;

import pl.evnovel.wam.data.ISSBModel;
import pl.evnovel.wam.data.SSBModel;
import pl.evnovel.wam.data.SampleSSBModel;

/**
 * Turns the power discharge tables of battery models into power per battery at each whole
 * minute, and picks a brand's model for a UPS.
 */
public class ModelCalculator {

    /**
     * Minute m of a per-minute table is stored at index m + OFFSET.
     */
    private static final int OFFSET = 1200;
    /**
     * Reaches minute 1399, past the minutes that Ups2Panel's chart reads.
     */
    private static final int LENGTH = OFFSET + 1400;

    /**
     * Power per battery of each SampleSSBModel: [cut-off][model][minute + 1200].
     */
    public static final float[][][] SSBdataFull = perMinute(Arrays.asList(SampleSSBModel.getSSBmodels()));

    /**
     * The brand's models, in the order that find scans them; the indexes in dataFull follow this
     * order.
     */
    private final List<SSBModel> models;
    /**
     * Null until calculate runs, so find reaches it only after calculate has been called.
     */
    private float[][][] dataFull;

    public ModelCalculator(List<SSBModel> models) {
        this.models = models;
    }

    public List<SSBModel> getModels() {
        return models;
    }

    /**
     * Builds the per-minute table of the brand's models that find reads.
     */
    public void calculate() {
        dataFull = perMinute(models);
    }

    /**
     * The seven result lines of the UPS tab. ps is 0 when the load is given in kW.
     */
    public String[] find(double wattAku, float no, double ps, double ef, float nb, float ns, double cv, float bt, int cvIndex) {
        // The choice is the model with the smallest power at bt that still reaches wattAku.
        // Because the comparison is strict, the first of several equal models stays chosen. With
        // powers 500, 150 and 300 and wattAku 200, 150 is too small and 300 beats 500.
        int chosen = -1;
        float chosenPower = 0f;
        for (int m = 0; m < models.size(); m++) {
            // Models whose table for this cut-off is all zeros are skipped, so they can never be
            // chosen.
            if (models.get(m).isZeros(cvIndex)) {
                continue;
            }
            // Read straight from the table points at the backup time bt, which need not be a whole
            // minute.
            float power = interpolate(models.get(m).getPowerDischargeCharacteristics()[cvIndex], bt);
            if (power >= wattAku && (chosen == -1 || power < chosenPower)) {
                chosen = m;
                chosenPower = power;
            }
        }

        String[] lines = new String[7];
        lines[0] = String.format("Wymagana moc na blok: %.1f W", wattAku);
        if (chosen == -1) {
            lines[1] = "Żaden model tej marki nie daje wymaganej mocy";
            lines[2] = "";
            lines[3] = "";
        } else {
            lines[1] = "Wybrany model: " + models.get(chosen).getName();
            lines[2] = String.format("Moc modelu przy %.0f min: %.1f W", bt, chosenPower);
            // A result of 0 means the power never drops below the required power within 1200
            // minutes, and it is shown as "> 1200".
            int minutes = runTime(dataFull[cvIndex][chosen], wattAku);
            lines[3] = "Czas pracy przy tej mocy: " + (minutes == 0 ? "> 1200" : minutes) + " min.";
        }
        // The number of blocks is strings times blocks per string; for 2 and 32 this gives "64 (2
        // x 32)".
        lines[4] = String.format("Ilość bloków: %.0f (%.0f x %.0f)", ns * nb, ns, nb);
        lines[5] = String.format("Napięcie odcięcia: %.2f V", cv);
        // With ps 0 the load is taken as already in kW; otherwise it is the apparent power times
        // ps, so 10 and 0.8 give 8.00 kW.
        lines[6] = String.format("Moc czynna obciążenia: %.2f kW", ps == 0 ? no : no * ps);
        return lines;
    }

    /**
     * The minute before the first one from 5 to 1200 whose power is below the given power, or 0
     * when there is none. Since m starts at 5, a hit is at least 4: the power is too high from the
     * first sample on.
     */
    public static int runTime(float[] perMinute, double power) {
        // Each minute m is read at index m + OFFSET, so this loop reads indexes 1205 to 2400, all
        // within LENGTH.
        for (int m = 5; m < 1201; m++) {
            if (perMinute[m + OFFSET] < power) {
                return m - 1;
            }
        }
        return 0;
    }

    private static float[][][] perMinute(List<? extends ISSBModel> models) {
        // Indexed [cut-off][model][minute + OFFSET]. Index 0 stands for minute -1200 and index
        // 2599 for minute 1399.
        float[][][] data = new float[ISSBModel.CV.length][models.size()][LENGTH];
        for (int cut = 0; cut < ISSBModel.CV.length; cut++) {
            for (int m = 0; m < models.size(); m++) {
                float[] row = models.get(m).getPowerDischargeCharacteristics()[cut];
                for (int i = 0; i < LENGTH; i++) {
                    // Minutes before the first table point and after the last one get the end
                    // values, so most of the negative half holds row[0].
                    data[cut][m][i] = interpolate(row, i - OFFSET);
                }
            }
        }
        return data;
    }

    /**
     * Linear between the BACKUP_TIMES points of a table row, held at the end values outside them.
     */
    private static float interpolate(float[] row, double minute) {
        // The times must rise for the search below, which stops at the first point at or past the
        // minute.
        double[] times = ISSBModel.BACKUP_TIMES;
        if (minute <= times[0]) {
            return row[0];
        }
        for (int j = 1; j < times.length; j++) {
            if (minute <= times[j]) {
                // Straight line between the two surrounding points. If those points were 30 and 60
                // min, minute 45 would give the mean of their two values.
                return (float) (row[j - 1] + (row[j] - row[j - 1]) * (minute - times[j - 1]) / (times[j] - times[j - 1]));
            }
        }
        return row[times.length - 1];
    }

}
