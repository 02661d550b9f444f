package ag.kern.table;

import ag.kern.data.KConversion;
import ag.kern.data.SingletonLogger;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Arrays;

/** 
 * Class for drawing text
 */
public final class KText {
  /**
   * byAlignment % 3 gives 1 left, 2 centre, 0 right. Values below 4 are top-aligned, 4 to 6 are
   * vertically centred and 7 up are bottom-aligned. The value 5 is centred both ways.
   */
  private final byte byAlignment;
  private final Font fonText;
  /**
   * This is null for empty text; otherwise it holds the lines split at "<br>", with at least one
   * entry.
   */
  private final String arr_sCutTexts[];

  /** An constructor. */
  public KText(String _sNewUnformatedText, byte _byAlignment) { 
    super();

    byAlignment = _byAlignment;

    // Measuring and painting use this one font, so getTextSize agrees with paint.
    fonText = new Font("Arial", Font.PLAIN, 12);

    // check for empty string
    if (KConversion.isEmptyString(_sNewUnformatedText))
      // set array empty
      arr_sCutTexts = null;
    else {
      // declare 
      String sFormated, arr_sSplitted[];
      int iCount, i, iFormated;

      // init
      sFormated = _sNewUnformatedText.trim();
      // The buffer starts at 10 lines and doubles when full.
      arr_sSplitted = new String[10];
      iCount = 0;
      i = 0;
      // Only the whole text is trimmed; the lines themselves are not. A trailing "<br>" yields an
      // empty last line.
      iFormated = sFormated.indexOf("<br>");

      // over all texts
      while (iFormated > -1) {
        // grow buffer if needed
        if (iCount == arr_sSplitted.length)
          arr_sSplitted = Arrays.copyOf(arr_sSplitted, iCount * 2);
        // cut the text
        arr_sSplitted[iCount++] = sFormated.substring(i, iFormated);
        // +4 skips the "<br>" marker, so "a<br>b" becomes "a" and "b".
        i = iFormated + 4;
        iFormated = sFormated.indexOf("<br>", i);
      } // while indexOf < length

      // set correct size
      arr_sCutTexts = new String[iCount + 1];

      // copy element
      System.arraycopy(arr_sSplitted, 0, arr_sCutTexts, 0, iCount);
      // the rest
      arr_sCutTexts[iCount] = sFormated.substring(i, sFormated.length());
    } // if string is not empty
  } // KText

  /** Get the length of text 
   *  @param _graModify the used Graphics
   *  @return Dimension x is width, y is height
   */
  public Dimension getTextSize(Graphics _graModify) {
    // declare
    int iHeight, iWidth, iTexts;

    // init
    iHeight = 0;
    // The height is line count times font height and the width is the widest line. Empty text or a
    // null Graphics gives 0x0.
    iWidth = 0;
    iTexts = (arr_sCutTexts == null ? 0 : arr_sCutTexts.length);

    // over all cutted texts
    for (int i = 0; i < iTexts; i++) {
      // test the height
      iHeight += getStringHeight(_graModify);
      // test the width
      iWidth = Math.max(iWidth, getStringWidth(arr_sCutTexts[i], _graModify)); 
    } // for i over all cutted texts

    // return result
    return new Dimension(iWidth, iHeight);
  } // getTextSize

  /** Paint the text 
   *  @param _graModify the used Graphics
   *  @param _rectBounds position where the alignment is set
   *  @param _boTranslate sign, if graphics should translate to position start point pointX/pointY
   */
  public void paint(Graphics _graModify, Rectangle _rectBounds, boolean _boTranslate) {
    // declare
    String arrText[], s;
    // The 2 pixel margin on each side is why the usable line width is bounds width - 2.
    int i, j, iPointX, iPointY, iSpaces, iStart, iTexts, iMaxWidth;

    // init
    iTexts = (arr_sCutTexts == null ? 0 : arr_sCutTexts.length);

    // check if bounds are valid
    if (_graModify != null && _rectBounds != null && iTexts > 0) {
      // if graphics should translate
      if (_boTranslate) {
        // set new origin of context
        _graModify.translate(_rectBounds.x, _rectBounds.y);
      } // if graphics should translate

      // set font
      _graModify.setFont(fonText);

      // available width for a line
      iMaxWidth = _rectBounds.width - 2;

      // if size to format is valid
      if (iMaxWidth > 0) {

        // calculate words to split
        int iWords = 1;
        // The capacity assumes no line breaks into more pieces than it has characters, with at
        // least one slot per line, plus one spare.
        for (int y = 0; y < iTexts; y++)
          iWords += Math.max(1, arr_sCutTexts[y].length());
        String arrCollected[] = new String[iWords];

        // init
        i = 0;

        // over all cutted texts
        for (int titlecount = 0; titlecount < iTexts; titlecount++) {
          // set text for formating
          String subtext = arr_sCutTexts[titlecount];
          // pending part of the line
          String newword = null;
          // indexes of split position
          int oldpos, newpos = -1, hyphenpos, k;
          // start of the current line
          iStart = 0;
          // Wrapping repeats until the remaining part fits.
          while (getStringWidth(subtext, _graModify) > iMaxWidth) {
            // search the last split position that still fits
            k = 0;
            // A blank splits before itself and a hyphen splits after itself, so the hyphen stays
            // on the first line. The scan stops at the first split whose prefix from iStart is too
            // wide, and k caps it at 100 steps.
            do {
              k++;
              oldpos = newpos;
              newpos = arr_sCutTexts[titlecount].indexOf(' ', oldpos + 1);
              hyphenpos = arr_sCutTexts[titlecount].indexOf('-', oldpos + 1);
              if (hyphenpos > -1 && (newpos == -1 || hyphenpos < newpos))
                newpos = hyphenpos + 1;
            } while (k <= 100 && newpos != -1 
              && getStringWidth(arr_sCutTexts[titlecount].substring(iStart, newpos), _graModify) <= iMaxWidth);

            // decide over some situations
            if (k > 100) { // endless loop check
              // The loop is only logged here; processing continues with the current split
              // position.
              SingletonLogger.getLogger().print("Endless loop while cutting " 
                + arr_sCutTexts[titlecount] + " for width " + iMaxWidth, SingletonLogger.LEVEL_ALWAYS);
            } else if (k > 1) {
              // step back to the last fitting position
              newpos = oldpos;
            }
            // With no split point left, the rest goes to cutText below.
            if (newpos == -1)
              // no blanks to format
              break;

            // get word to format
            newword = arr_sCutTexts[titlecount].substring(iStart, newpos);
            // now get the rest
            subtext = arr_sCutTexts[titlecount].substring(newpos);

            // test the word
            if (getStringWidth(newword, _graModify) > iMaxWidth) {
              // input was too long, try cut the word
              String arrPieces[] = cutText(arr_sCutTexts[titlecount].substring(iStart, 
                oldpos == -1 ? newpos : oldpos), iMaxWidth, _graModify);
              // over all result texts
              for (int x = 0; x < arrPieces.length; x++) {
                arrCollected[i] = arrPieces[x];
                i++;
              } // for x
              // get new start position
              iStart = (oldpos == -1 ? newpos : oldpos);
              // keep the remaining part
              newword = (oldpos == -1 ? null : arr_sCutTexts[titlecount].substring(oldpos, newpos));
            } // if word is too long
          } // while text is too long

          // test it
          if (newword != null) {
            // The pending piece is cut by characters if it is still too wide.
            String arrPieces[] = cutText(newword, iMaxWidth, _graModify);
            // over all result texts
            for (int x = 0; x < arrPieces.length; x++) {
              arrCollected[i] = arrPieces[x];
              i++;
            } // for 
          } // if a pending part is left
          // The remaining part is also cut by characters, so no emitted line is wider than the
          // limit, except the short pieces cutText keeps.
          String arrPieces[] = cutText(subtext, iMaxWidth, _graModify);
          // over all result texts
          for (int x = 0; x < arrPieces.length; x++) {
            arrCollected[i] = arrPieces[x];
            i++;
          } // for 
        } // for titlecount

        // init arrays
        arrText = new String[i];
        System.arraycopy(arrCollected, 0, arrText, 0, i);
      } // if size to format is valid
      else {
        // init arrays
        arrText = new String[iTexts];
        // With 2 pixels of bounds width or less, the lines are drawn unwrapped.
        System.arraycopy(arr_sCutTexts, 0, arrText, 0, iTexts);
      }

      // set length of result array
      iTexts = arrText.length;

      // if cells are aligned centered, spread the output vertically
      if (byAlignment < 4)
        // alignment to top
        iPointY = -2;
      else {
        // calculate height of text block
        int iTextHeight = 0;
        for (int a = 0; a < arrText.length; a++)
          // add text height to text block height
          iTextHeight += getStringHeight(_graModify);
        // Height 40 and two 15 pixel lines give (40-30-1)/2-2 = 2, so the baselines fall at 17 and
        // 32. Top alignment starts at -2, which puts the first baseline at font height - 2.
        // Left-aligned lines lose their leading blanks and start at x = 2. A centred line of width
        // 40 in 100 pixels starts at x = 30.
        iPointY = (_rectBounds.height - iTextHeight - 1) 
          / (byAlignment < 7 ? 2 : 1) 
          - 2;
      } // if align to center

      // over all cutted texts
      for (i = 0; i < iTexts; i++) {

        // get the next alignment
        s = arrText[i];

        // test leading spaces of text
        iSpaces = 0;
        // if align is LEFT
        if (byAlignment % 3 == 1 && s != null)
          for (j = 0; s.length() > j; j++) {
            // test char
            if (s.charAt(j) == ' ')
              iSpaces++;
            else
              break;
          }

        // correct text
        if (iSpaces > 0)
          s = s.substring(iSpaces);

        // decide alignment
        if (byAlignment % 3 == 2)
          // center each line horizontally
          iPointX = _rectBounds.width / 2 
            - getStringWidth(s, _graModify) / 2;
        else if (byAlignment % 3 == 1)
          // is alignment LEFT
          iPointX = 2;
        else
          // is alignment RIGHT
          iPointX = _rectBounds.width 
            - getStringWidth(s, _graModify) - 2;

        // move down to the baseline of this line
        iPointY += getStringHeight(_graModify);

        // draw string 
        _graModify.drawString(s, 
          iPointX, 
          iPointY);
      } // for i over all texts to insert or format

      // if graphics is translated, translate back way
      if (_boTranslate)
        // set new origin of context
        _graModify.translate(-_rectBounds.x, -_rectBounds.y);
    } // if graphics are valid
  } // paint

  /** Split a too long text
   *  @param _sText to cut valid
   *  @param _iWidth valid
   *  @param _graModify to use
   *  @return array of text pieces or the original text
   */
  private String[] cutText(String _sText, int _iWidth, Graphics _graModify) {
    // declare
    int i, iPointer;
    // This splits by characters: each piece is the longest prefix that fits, and it is at least 1
    // character even if that character is too wide.
    String s, arrText[], arrParts[];

    // is the string length right?
    if (getStringWidth(_sText, _graModify) > _iWidth) {
      // assign string
      s = _sText;
      // set i and pointer to 0
      i = 0;
      iPointer = 0;

      // create empty string array with the length of the text
      arrParts = new String[_sText.length()];

      // search splitting positon
      while (iPointer < s.length()) {
        iPointer++;
        // The rest is accepted unchanged once it fits or is shorter than 3 characters, even if it
        // is too wide.
        if (s.length() < 3 || getStringWidth(s, _graModify) <= _iWidth) {
          // short enough, accept the rest directly
          arrParts[i++] = s;
          break;
        }
        // minimum split is position 1
        if (getStringWidth(s.substring(0, iPointer), _graModify) > _iWidth) {
          // copy substring of word
          arrParts[i++] = s.substring(0, iPointer == 1 ? 1 : iPointer - 1);
          // shrink source string (if available)
          s = s.substring(iPointer == 1 ? 1 : iPointer - 1);
          // reset iPointer
          iPointer = 0;
        } // if width is available for part of string

      } // while running through s
      // correct length and assign the strings
      arrText = new String[i];
      // The result is trimmed to the pieces actually produced.
      System.arraycopy(arrParts, 0, arrText, 0, i);
    }
    else
      // text is ok, copy it to array
      arrText = new String[] { _sText };

    // return result
    return arrText;
  } // cutText

  /** Calculate the minimum height of a string.
   *  @param _graModify to use
   *  @return height in pixel
   */
  private int getStringHeight(Graphics _graModify) { 
    // With a null Graphics all measurements are 0.
    return (_graModify == null ? 0 : _graModify.getFontMetrics(fonText).getHeight()); 
  }

  /** Calculate the width of a string at the side of the real output 
   *  @param _sText to use
   *  @param _graModify to use
   *  @return width in pixel
   */
  private int getStringWidth(String _sText, Graphics _graModify) { 
    return (_graModify == null ? 0 : _graModify.getFontMetrics(fonText).stringWidth(_sText)); 
  }

} // KText
