/*
 * Describes one setting for a settings screen. It keeps an identifier, a label and its label
 * identifier, current and default values typed only as Object, a TYPE_ constant for the kind of
 * control, option labels and identifiers, and a WHO_ constant for the tier (free, premium or
 * debug) the setting belongs to.
 */
package dorrezo.common.data;

public class SettingBean
{
	/**
	 * The seven types take the values 0 to 6; setType accepts any int without checking it against
	 * them.
	 */
	public static final int TYPE_BOOLEAN = 0;
	public static final int TYPE_RADIO = 1;
	public static final int TYPE_COMBO = 2;
	public static final int TYPE_EDIT = 3;
	public static final int TYPE_COLOR = 4;
	public static final int TYPE_DATE = 5; 
	public static final int TYPE_LABEL = 6; 
	
	public static final int WHO_FREE = 0;
	public static final int WHO_PREMIUM = 1;
	public static final int WHO_DEBUG = 2;
	
	private String mIdent;
	private String mLabelIdent;
	private String mLabel;
	private Object mValue;
	private Object mDefault;
	private int mType;
	/**
	 * Both option arrays are stored by reference as given, with no copy and no check that their
	 * lengths match.
	 */
	private String[] mOptionLabels;
	private String[] mOptionIdents;
	private int mWho;
	
	public String getIdent() { return mIdent; }
	public void setIdent( String ident ) { mIdent = ident; }
	
	public Object getValue() { return mValue; }
	public void setValue( Object value ) { mValue = value; }
	
	public int getType() { return mType; }
	public void setType( int type ) { mType = type; }
	
	public int getWho() { return mWho; }
	public void setWho(int who) { mWho = who; }
	
	public String getLabel() { return mLabel; }
	public void setLabel(String label) { mLabel = label; }
	
	public String[] getOptionLabels() { return mOptionLabels; }
	public void setOptionLabels(String[] optionLabels) { mOptionLabels = optionLabels; }
	
	public String[] getOptionIdents() { return mOptionIdents; }
	public void setOptionIdents(String[] optionIdents) { mOptionIdents = optionIdents; }
	
	public Object getDefault() { return mDefault; }
	public void setDefault(Object defaultValue) { mDefault = defaultValue; }
	
	public String getLabelIdent() { return mLabelIdent; }
	public void setLabelIdent(String labelIdent) { mLabelIdent = labelIdent; }
}
