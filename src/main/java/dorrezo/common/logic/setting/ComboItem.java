/*
 * Pairs an option ident with its display label. toString returns the label, which an ArrayAdapter
 * shows, while getIdent gives the value to store.
 */
package dorrezo.common.logic.setting;

class ComboItem
{
  private String mIdent;
  private String mLabel;

  public ComboItem(String in_ident, String in_label)
  {
    mIdent = in_ident;
    mLabel = in_label;
  }

  @Override
  public String toString()
  {
    return(mLabel);
  }

  public String getIdent()
  {
    return(mIdent);
  }
}
