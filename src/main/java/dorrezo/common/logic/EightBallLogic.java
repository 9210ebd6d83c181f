package dorrezo.common.logic;

import java.util.ArrayList;
import java.util.List;

import jo.util.utils.obj.StringUtils;

/**
 * Controls 8-Ball results and history.
 * <br><br>
 * This class manages the possible opinion results that the 8-ball screen can show.
 * <br><br>
 */
public class EightBallLogic {
	/** Number of historical results to keep. */
	private static final int HISTORY_MAX_SIZE = 8;

	/** History of responses. */
	private static final List<String> mHistory = new ArrayList<String>();
	
	/**
	 * Gets a random opinion based on the current filter setting
	 * and the button which was pressed.
	 * 
	 * @param button Button number (1-3); anything else is treated as 1.
	 * 
	 * @param bias Bias passed to the table lookup.
	 * 
	 * @return Random opinion, per the rules of the 8-ball logic pane.
	 */
	public static String getOpinion(int button, int bias) {
		if ((button < 1) || (button > 3)) {
			button = 1;
		}
		
		// Counts every draw, including skipped ones, so accepting a repeat depends on the total
		// number of attempts.
		int t = 0;
		
		int option = getOption();
		
		String result;
		
		while (true) {
			// Builds the table name, for example "BUTTON2_OPTION3" for button 2 with the negative
			// filter.
			result = ApplicationLogic.getTableResult("BUTTON" + button + "_OPTION" + option, bias);
			
			System.err.println("Snark='" + result + "'");
			
			// Skip results containing a byte-order mark or without any text.
			if ((result.indexOf('\uFEFF') < 0) && (StringUtils.isTrivial(ApplicationLogic.extractProperties(result, null)) == false)) {
				// With HISTORY_MAX_SIZE 8, repeats are accepted once t reaches 6, meaning from the
				// seventh draw on.
				if ((mHistory.contains(result) == false) || (t >= HISTORY_MAX_SIZE - 2)) {
					// Prefer results not seen recently, but give up after a few tries
					// so that a small selection cannot loop forever.
					mHistory.add(result);
					// Only the 8 most recent results are kept, and the oldest is dropped first.
					if (mHistory.size() > HISTORY_MAX_SIZE) {
						mHistory.remove(0);
					}
					break;
				}
				else {
					// A rejected repeat moves to the newest end of the history, so it stays
					// remembered longer.
					mHistory.remove(result);
					mHistory.add(result);
				}
			}
			
			t++;
		}
		
		return result;
	}
	
	/**
	 * Determines the current 8-ball option # mask.
	 * 
	 * @return Current 8-ball option # mask (1-6).
	 */
	private static int getOption() {
		int option = 1;
		
		// An unrecognised filter falls through and keeps option 1.
		String filter = SettingsLogic.getString(SettingsLogic.TEXT_FILTER);
		if (filter.equals(SettingsLogic.TEXT_FILTER_NEGATIVE)) {
			option = 3;
		}
		else if (filter.equals(SettingsLogic.TEXT_FILTER_POSITIVE)) {
			option = 2;
		}
		else if (filter.equals(SettingsLogic.TEXT_FILTER_NEUTRAL)) {
			option = 1;
		}
		
		else if (filter.equals(SettingsLogic.TEXT_FILTER_1)) {
			option = 1;
		}
		else if (filter.equals(SettingsLogic.TEXT_FILTER_2)) {
			option = 2;
		}
		else if (filter.equals(SettingsLogic.TEXT_FILTER_3)) {
			option = 3;
		}
		
		else if (filter.equals(SettingsLogic.TEXT_FILTER_4)) {
			option = 4;
		}
		else if (filter.equals(SettingsLogic.TEXT_FILTER_5)) {
			option = 5;
		}
		else if (filter.equals(SettingsLogic.TEXT_FILTER_6)) {
			option = 6;
		}
		
		return option;
	}
}
