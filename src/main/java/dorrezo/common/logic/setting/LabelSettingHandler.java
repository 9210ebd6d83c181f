/*
 * Checks a label row from the settings sheet. It reads a property ident from cell 3, resolves it
 * through ApplicationLogic into display text, stores both on the bean and later draws the text
 * with ChoiceSettingHandler's shared label helper.
 */
package dorrezo.common.logic.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Map;

import jo.util.utils.obj.StringUtils;

import dorrezo.common.data.SettingBean;
import dorrezo.common.logic.ApplicationLogic;
import dorrezo.common.logic.ISettingHandler;
import dorrezo.common.logic.SpreadsheetLogic;

/**
 * Handles TYPE_LABEL settings: a text between the others. It holds no value, so it neither loads nor
 * saves anything.
 */
public class LabelSettingHandler implements ISettingHandler
{
  public boolean isHandlerFor(SettingBean in_bean)
  {
    return(in_bean.getType() == SettingBean.TYPE_LABEL);
  }

  public void initialize(SettingBean in_bean, List<String> in_record)
  {
    // Cell 3 holds a property ident, not the label text itself. Both the ident and the text it
    // resolves to must be non-blank, otherwise an IllegalArgumentException naming the setting is
    // thrown, so a bad sheet row fails while settings are read.
    String label = SpreadsheetLogic.getCell(in_record, 3);

    if(StringUtils.isTrivial(label))
      throw(new IllegalArgumentException("Setting '"+ in_bean.getIdent() +"', no label ident set"));
    in_bean.setLabelIdent(label);
    String labelText = ApplicationLogic.getProperty(label);
    if(StringUtils.isTrivial(labelText))
      throw(new IllegalArgumentException("Setting '"+ in_bean.getIdent() +"', no label text for ident '"+ label +"'"));
    in_bean.setLabel(labelText);
  }

  public void createUI(LinearLayout in_vwLayout, SettingBean in_bean, Map<String, Integer> in_mpIDs)
  {
    // Only a label is drawn. No id is taken from the registry and nothing is put in in_mpIDs, so
    // the empty load and save methods have no control to look up.
    ChoiceSettingHandler.createLabel(in_vwLayout, in_bean);
  }

  public void loadSetting(Activity in_vwParent, SettingBean in_bean, Map<String, Integer> in_mpIDs)
  {
  }

  public void saveSetting(Activity in_vwParent, SettingBean in_bean, Map<String, Integer> in_mpIDs)
  {
  }

  public void loadFromPreferences(SharedPreferences in_prefs, SettingBean in_bean)
  {
  }

  public void saveToPreferences(SharedPreferences.Editor in_editor, SettingBean in_bean)
  {
  }
}
