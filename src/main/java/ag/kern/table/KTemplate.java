/*
 * Shows a vertical stack of sub-templates, each with a button, and fills the gap between the
 * buttons with the active template's content. That content is either the template's component or a
 * picture model whose image is drawn here and scrolled by one shared vertical scrollbar. The
 * container listens to its own focus, key and mouse events and to key events of the template
 * components. It routes them through setActiveButton and activateNewButton and reports results as
 * KTableEvent to one KTemplateListener through raiseEvent. Layout is computed in paint only when
 * the size changes, and setting iLastHeight to 0 forces it again.
 */
package ag.kern.table;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

public final class KTemplate extends Container 
  implements ActionListener, AdjustmentListener, FocusListener,KeyListener,
  MouseListener, MouseMotionListener, MouseWheelListener {
  
  /**
   * byActiveButton is the selected template index, -1 until a template is added; byActiveNumber is
   * the active picture's number, set on activation and reset to -1 on mouse release.
   */
  private transient byte byActiveButton, byActiveNumber;
  private transient char cLastKey;
  private transient JScrollBar barScroll;
  private transient Dimension dimPreferredSize;
  private transient Font fonButtons;
  /**
   * Set in paint: iOutHeight is how far the picture image overflows its space, iLastHeight and
   * iLastWidth the size last laid out, iButtonBottom the y below the top buttons, iTemplateTop
   * where the image is drawn once scrolled.
   */
  private transient int iButtonHeight, iOutHeight, iLastHeight, iLastWidth, iButtonBottom, iTemplateTop;
  private transient AbstractSubTemplate[] tmpSubTemplates;
  private transient Point poiCorrection;
  /**
   * Model of the active template, taken in setActiveButton; the mouse and picture-key handlers
   * skip their picture work while it is null.
   */
  private transient KTemplateButtonModel ktmModel;
  private transient KTemplateListener lisTemplate;

  /**
   * Registers itself for its own focus, key, mouse, motion and wheel events; the scrollbar is
   * created only when a template without a component is added.
   */
  public KTemplate() {
    super();
    super.addFocusListener(this);
    super.addKeyListener(this);
    super.addMouseListener(this);
    super.addMouseMotionListener(this);
    super.addMouseWheelListener(this);
    
    this.byActiveButton = -1;
    this.byActiveNumber = -1;
    this.cLastKey = '\0';
    this.barScroll = null;
    this.dimPreferredSize = null;
    this.fonButtons = new Font("Arial", Font.BOLD, 12);
    this.iButtonHeight = 0;
    this.iOutHeight = 0;
    this.iLastHeight = 0;
    this.iLastWidth = 0;
    this.iButtonBottom = 0;
    this.iTemplateTop = 0;
    this.tmpSubTemplates = null;
    // Under the Motif look and feel, paint places the buttons one pixel beyond each edge: x is -1
    // and the width grows by 2.
    this.poiCorrection = "Motif".equals(UIManager.getLookAndFeel().getID())
      ? new Point(1, 1) : new Point(0, 0);
    this.ktmModel = null;
    this.lisTemplate = null;
  }
  
  public void setEnabled(boolean bEnabled) {
    int iCounter;    

    super.setEnabled(bEnabled);
    for (iCounter = 0; iCounter < super.getComponentCount(); iCounter++) {
      super.getComponent(iCounter).setEnabled(bEnabled);
    }
  }

  public int getTemplateCount() {
    return this.tmpSubTemplates == null ? 0 : this.tmpSubTemplates.length;
  }
  
  public AbstractSubTemplate getTemplateAt(int iIndex) {
    return iIndex > -1 && iIndex < this.getTemplateCount()
      ? this.tmpSubTemplates[iIndex] : null;
  }

  public void setButtonFont(Font fonButtons) {
    // A null font is ignored; the font is read only in addTemplate, so templates added earlier
    // keep their button font.
    if (fonButtons != null) {
      this.fonButtons = fonButtons;
    }
  }

  public void addTemplate(AbstractSubTemplate tmpTemplate) {
    AbstractSubTemplate[] arr_tmpNew;
    int iLength;

    if (tmpTemplate != null) {
      iLength = this.getTemplateCount();
      // The child at index iLength is treated as the attached content and removed; it comes back
      // only when setActiveButton next attaches content.
      if (super.getComponentCount() == iLength + 1) {
        super.remove(iLength);
      }
      // All templates without a component share one scrollbar, created hidden on first need and
      // reporting to adjustmentValueChanged.
      if(tmpTemplate.getComponent() ==null){
        if(this.barScroll==null){
          this.barScroll = new JScrollBar(JScrollBar.VERTICAL);
          this.barScroll.addAdjustmentListener(this);
          this.barScroll.setVisible(false);
        }
      }else {
        // For a scroll pane the key listener goes on the viewport's view, so Tab and Escape
        // pressed inside the content reach keyPressed.
        if(tmpTemplate.getComponent() instanceof JScrollPane){
          ((JScrollPane) tmpTemplate.getComponent()).getViewport().getView().addKeyListener(this);
        }else {
          tmpTemplate.getComponent().addKeyListener(this); 
        }
      }
      if (this.tmpSubTemplates == null) {
        this.tmpSubTemplates = new AbstractSubTemplate[]{tmpTemplate};
      }else {        
        arr_tmpNew = new AbstractSubTemplate[iLength + 1];
        System.arraycopy(this.tmpSubTemplates, 0, arr_tmpNew, 0, iLength);
        arr_tmpNew[iLength] = tmpTemplate;
        this.tmpSubTemplates = arr_tmpNew;        
      }
      tmpTemplate.createButton(this, this, this, false, this.fonButtons, false);
      // The first template becomes the active index, but no content is attached until
      // setActiveButton runs.
      if (iLength == 0) {
        this.byActiveButton = 0;
      }
      iLastHeight = 0;
    }
  }

  private byte getIndexOfButtonComponent(Object objSource) {
    byte byReturnValue = -1;
    // A null source skips the search and gives -1; otherwise the first template whose hasButton
    // matches wins.
    int iCounter = objSource == null ? 0 : this.getTemplateCount();
    
    for (int iTemplate = 0; iTemplate < iCounter ; iTemplate++) {
        if (this.tmpSubTemplates[iTemplate].hasButton(objSource)) {
        byReturnValue = (byte) iTemplate;
        break;
      }
    }
    return byReturnValue;
  }
  
  public void setTemplateListener(KTemplateListener lisTemplate) {
    this.lisTemplate = lisTemplate;
  }

  /**
   * Height is 20 plus one button height per visible template; iButtonHeight is set only in paint,
   * so before the first layout the result is just 20 high.
   */
  public Dimension getMinimumSize() {
    int iMaxWidth = 0, iHeight = 0, iCount = this.getTemplateCount();
    int iWidth;

    for (int iIndex = 0; iIndex < iCount; iIndex++) {
      if (this.tmpSubTemplates[iIndex].isVisible()) {
        iHeight++;
        iMaxWidth = Math.max(this.tmpSubTemplates[iIndex].getPreferredWidth(), iMaxWidth);
        if (this.tmpSubTemplates[iIndex].getModel() != null) {
          iWidth = this.tmpSubTemplates[iIndex].getModel().getSize(this.getGraphics()).width;
          iMaxWidth = Math.max(iMaxWidth, iWidth + this.barScroll.getPreferredSize().width);
        }
      }
    }
    return new Dimension(iMaxWidth, 20 + (iHeight * this.iButtonHeight));
  }

  /**
   * Width is the widest preferred or content width, with a model image counting the scrollbar too,
   * plus 100; height is the tallest content plus one button per visible template, e.g. 200 + 3 ×
   * 20 = 260.
   */
  public Dimension getPreferredDimension() {
    int iMaxWidth = 0, iMaxHeight = 0, iVisibleCount = 0,
      iMax = getTemplateCount();
    AbstractSubTemplate tmpCurrent;
    Component compCurrent;
    Dimension dimCurrent;
    
    for (int iIndex = 0; iIndex < iMax; iIndex++) {
      tmpCurrent = this.tmpSubTemplates[iIndex];
      if (tmpCurrent.isVisible()) {
        iVisibleCount++;
        
        iMaxWidth = Math.max(iMaxWidth, tmpCurrent.getPreferredWidth());
        
        compCurrent = tmpCurrent.getComponent();
        dimCurrent = compCurrent == null
          ? tmpCurrent.getModel().getSize(this.getGraphics())
          : compCurrent.getPreferredSize();
        
        if (compCurrent == null) {
          dimCurrent.width += this.barScroll.getPreferredSize().width;
        }
        if (dimCurrent.width > iMaxWidth) {
          iMaxWidth = dimCurrent.width;
        }
        if (dimCurrent.height > iMaxHeight) {
          iMaxHeight = dimCurrent.height;          
        }        
      }      
    }
    return new Dimension(iMaxWidth + 100, iMaxHeight + iVisibleCount * this.iButtonHeight);
  }

  public Dimension getPreferredSize() {
    // getPreferredDimension is not used here; without an explicit size the Container default
    // applies.
    return this.dimPreferredSize == null ? super.getPreferredSize() : this.dimPreferredSize;
  }
  
  public void setPreferredSize(Dimension dimVector) {
    this.dimPreferredSize = dimVector;
  }

  public void actionPerformed(ActionEvent evtButton) {
    this.setActiveButton(this.getIndexOfButtonComponent(evtButton.getSource()), true, true);
  }
  
  public void setActiveButton(byte iIndex, boolean bFocus, boolean bUseIndex) {
    int iCount = this.getTemplateCount();
    Component compNew;
    // Out-of-range indexes, including -1 from a failed button lookup, change nothing.
    boolean bValid = iIndex >= 0 && iIndex < iCount;

    if (bValid) {
      // A hidden template is replaced by the next visible one, and the scan stops at the last; if
      // that one is hidden too, the second loop walks back to the nearest visible one, ending at
      // 0. E.g. with four templates where 2 and 3 are hidden, index 2 moves to 3, then back to 1.
      for (; iIndex < iCount - 1; iIndex++) {
        if (this.tmpSubTemplates[iIndex].isVisible()) {
          break;
        }
      }
      for (; iIndex > 0; iIndex--) {
        if (this.tmpSubTemplates[iIndex].isVisible()) {
          break;
        }        
      }
    }
    if (bValid) {
      this.byActiveButton = iIndex;
      
      for (int iCounter = 0; iCounter < iCount; iCounter++) {
        this.tmpSubTemplates[iCounter].setSelected(iCounter == iIndex);
      }
      
      this.cLastKey = '\0';
      compNew = this.tmpSubTemplates[this.byActiveButton].getComponent();
      this.ktmModel= this.tmpSubTemplates[this.byActiveButton].getModel();
      iCount = super.getComponentCount();
      Component compLast =super.getComponent(iCount - 1);      
      // A model template shows the shared scrollbar as its content child, unless the last child is
      // already that scrollbar; its image is drawn by paint.
      if (this.ktmModel != null) {
        if (iCount <= this.getTemplateCount() || !compLast.equals(this.barScroll)) {
          compNew = this.barScroll;          
        }
        this.byActiveNumber =this.ktmModel.getPictureNumberAt(this.ktmModel.getActivePictureIndex());
      }
      // The content child at index getTemplateCount() is swapped only when it differs, and the new
      // one is added hidden; paint later sets its bounds and shows it.
      if (compNew != null) {
        if (!compNew.equals(compLast)) {
          if (iCount == this.getTemplateCount() + 1){
            super.remove(this.getTemplateCount());
          }
          compNew.setVisible(false);
          super.add(compNew);
        }
      }
      if (bFocus) {
        this.tmpSubTemplates[this.byActiveButton].requestButtonFocus();     
      }
      this.iLastHeight = 0;
      super.repaint();
    }      
  }
  
  public void adjustmentValueChanged(AdjustmentEvent evtAdjust) {
    Adjustable adjScroll = evtAdjust == null ? null : evtAdjust.getAdjustable();
    
    if (adjScroll != null) {
      // Maps the scroll value to a pixel offset in integer arithmetic: with iButtonBottom 40,
      // iOutHeight 300, maximum 100, block increment 10 and value 45, the top is 40 − 45·300/90 =
      // −110, so image row 150 shows just below the buttons.
      this.iTemplateTop = 
        this.iButtonBottom - 
        (adjScroll.getValue() * this.iOutHeight / (adjScroll.getMaximum() - adjScroll.getBlockIncrement()));
      super.repaint();
    }
  }
  
  public void focusGained(FocusEvent focus) {    
    int iCount = this.getTemplateCount();
    
    // Only focus gained by the container itself redraws the active picture as keyboard-activated
    // and scrolls to it; focus then moves on to the active button.
    if (focus.getSource() instanceof KTemplate) {
      if (this.ktmModel!=null) {
        this.activateNewButton(this.ktmModel.getActivePictureIndex(), false);
      }
    }
    if(this.byActiveButton>=0 && iCount>0 && this.byActiveButton<iCount){
      this.tmpSubTemplates[this.byActiveButton].requestButtonFocus();
    }
  }

  public void focusLost(FocusEvent focus) {}
  
  public void keyPressed(KeyEvent evtKey) {
    byte iButton=-1;
    
    if(evtKey!=null && !evtKey.isConsumed()){      
      // Tab from a non-button source goes to the button after the active one. From the active
      // button it enters that template's component if there is one, and otherwise it goes to the
      // next button. Passing the last button, e.g. Tab from button 2 of 3, raises
      // TYPE_TEMPLATEEXIT.
      if(evtKey.getKeyCode()==KeyEvent.VK_TAB){
        evtKey.consume();
        byte byIndex=this.getIndexOfButtonComponent(evtKey.getSource());
        if (byIndex==-1){
          iButton=(byte) (this.byActiveButton+1);
        }else {
          AbstractSubTemplate tmpCurrent = byIndex==this.byActiveButton ? this.tmpSubTemplates[this.byActiveButton] : null;
          Component compCurrent = tmpCurrent == null ? null : tmpCurrent.getComponent();
          if(compCurrent!=null){
            compCurrent.requestFocus();          
          }else {
            iButton=(byte) (byIndex+1);
          }
        }
        if(iButton!=-1){
          if(iButton<this.getTemplateCount()){
            this.tmpSubTemplates[iButton].requestButtonFocus();
          }else {
            this.raiseEvent(new KTableEvent(this, KTableEvent.TYPE_TEMPLATEEXIT, this.byActiveButton));
          }
        }
      }else {
        if(evtKey.getKeyCode()==KeyEvent.VK_ESCAPE){
          this.raiseEvent(new KTableEvent(this, KTableEvent.TYPE_TEMPLATEEXIT, this.byActiveButton));
          evtKey.consume();
        }
      }
    }
  }
  
  public void keyReleased(KeyEvent evtKey) {
    byte iButton, byPicture = 0;
    
    if(evtKey != null && !evtKey.isConsumed()){
      iButton = this.getIndexOfButtonComponent(evtKey.getSource());
      // Only releases on template buttons count; Enter on an inactive button activates it, while
      // Enter on the active one falls through to the picture handling.
      if(iButton != -1){
        if(evtKey.getKeyCode() == KeyEvent.VK_ENTER && this.byActiveButton != iButton){
          evtKey.consume();
          this.setActiveButton(iButton, true, true);
        }else if(this.ktmModel != null){
          // Releases of Shift, Control or Alt themselves, and keys held with Alt or Control, are
          // ignored.
          if(evtKey.getKeyCode() < KeyEvent.VK_SHIFT || evtKey.getKeyCode() > KeyEvent.VK_ALT){
            if(!evtKey.isAltDown() && !evtKey.isControlDown()){
              byPicture =this.ktmModel.getActivePictureIndex();
              switch(evtKey.getKeyCode()){
              // Up and Down wrap around: with five pictures, Up from 0 gives 4 and Down from 4
              // gives 0.
              case KeyEvent.VK_UP:
                byPicture = (byte) (byPicture > 0 ? byPicture - 1 : this.ktmModel.getPictureCount() - 1);
                evtKey.consume();
                break;
              case KeyEvent.VK_DOWN:
                byPicture = (byte) (byPicture < this.ktmModel.getPictureCount() - 1 ? byPicture + 1 : 0);
                evtKey.consume();
                break;
                case KeyEvent.VK_ENTER:
                  this.raiseEvent(new KTableEvent(this, KTableEvent.TYPE_TEMPLATEDOUBLECLICK, this.byActiveNumber));
                  evtKey.consume();
                  break;
                default:
                  // Other keys keep the picture; only the first character after activation is
                  // stored, and it is consumed when defined.
                  if(this.cLastKey == '\0'){
                    this.cLastKey = evtKey.getKeyChar();
                    if(Character.isDefined(this.cLastKey)){
                      evtKey.consume();
                    }
                  }
                  break;
              }
              // Runs for every key reaching the switch, so Enter and other keys also redraw the
              // current picture and scroll to it.
              this.activateNewButton(byPicture, false);
            }
          }
        }
      }
    }
  }
  public void keyTyped(KeyEvent event) {}

  public void mouseClicked(MouseEvent evtMouse) {
    byte iButton;
    
    if (this.ktmModel != null) {
      if (evtMouse != null) {
        if (evtMouse.getClickCount() == 2) {
          if (!evtMouse.isConsumed()) {
            // The y is shifted by iTemplateTop into image coordinates, so hits stay correct while
            // scrolled.
            iButton = this.ktmModel.getIndexOfButtonAt(evtMouse.getX(), evtMouse.getY() - this.iTemplateTop);
            if (iButton != -1) {
              this.raiseEvent(new KTableEvent(this, KTableEvent.TYPE_TEMPLATEDOUBLECLICK, this.ktmModel.getPictureNumberAt(iButton)));
            }
          }
        }
      }
    }     
  }
  
  public void mouseDragged(MouseEvent evtMouse) {
    if (this.ktmModel != null) {
      // Each drag is reported while byActiveNumber is set by a press or a keyboard activation;
      // mouseReleased clears it.
      if (this.byActiveNumber != -1) {
        this.raiseEvent(new KTableEvent(this, KTableEvent.TYPE_MOVEICON, evtMouse, this.byActiveNumber));
      }
    }
  }

  public void mouseEntered(MouseEvent event) {}
  
  public void mouseExited(MouseEvent event) {}

  public void mouseMoved(MouseEvent event) {}
  
  public void mousePressed(MouseEvent evtMouse) {
    byte iIndex;

    if (this.ktmModel != null) {      
      // A hit activates the picture in mouse mode, which skips scrolling, and then reports
      // TYPE_TEMPLATECLICK with its number.
      iIndex = this.ktmModel.getIndexOfButtonAt(evtMouse.getX(), evtMouse.getY() - this.iTemplateTop);
      if (iIndex != -1) {
        this.activateNewButton(iIndex, true);
        this.raiseEvent(new KTableEvent(this, KTableEvent.TYPE_TEMPLATECLICK, evtMouse, this.byActiveNumber));
      }
    }
  }

  public void mouseReleased(MouseEvent evtMouse) {
    if (this.ktmModel != null) { 
      if (this.byActiveNumber != -1) {
        // The held picture is redrawn with state 1 before TYPE_EXITICON reports the release.
        this.ktmModel.drawImage(this.ktmModel.getActivePictureIndex(),
            (byte) 1);
        this.raiseEvent(new KTableEvent(this, KTableEvent.TYPE_EXITICON, evtMouse, this.byActiveNumber));
      }
    }
    this.byActiveNumber = -1;
  }
  
  /**
   * The old picture is drawn with 0, and the new one with 2 for mouse activation or 1 otherwise.
   */
  private void activateNewButton(byte iNewIndex, boolean bMouse) {
    if (this.ktmModel != null) { 
      // alten aktiven Button malen lassen
      this.ktmModel.drawImage(this.ktmModel.getActivePictureIndex(),
          (byte) 0);
    
      if (barScroll.isVisible() && !bMouse) { // jetzt scrollen
        // The value is proportional to the index: five pictures, index 2 and maximum 100 give 50,
        // and a single picture gives 0. A changed value repaints through adjustmentValueChanged,
        // while mouse activation only repaints.
        this.barScroll
            .setValue((int) (((this.ktmModel.getPictureCount() > 1 ? ((double) iNewIndex) / ((double) (this.ktmModel
                .getPictureCount() - 1))
                : 0) * this.barScroll.getMaximum())));
      } else {
        super.repaint();
      }
    
      // neuen Button aktivieren
      this.byActiveNumber = this.ktmModel.getPictureNumberAt(iNewIndex);
      this.ktmModel.setActivePictureIndex(iNewIndex);
      this.ktmModel.drawImage(iNewIndex, (byte) (bMouse ? 2 : 1));
    }
  }
  
  private void raiseEvent(KTableEvent evtTemplate) {
    if (this.lisTemplate != null) {
      // Types without a case here are dropped, as are all events while no listener is set.
      switch (evtTemplate.getType()) {
      case KTableEvent.TYPE_EXITICON:
        this.lisTemplate.exitIcon(evtTemplate);
        break;
      case KTableEvent.TYPE_MOVEICON:
        this.lisTemplate.moveIcon(evtTemplate);
        break;
      case KTableEvent.TYPE_TEMPLATECLICK:
        this.lisTemplate.templateClick(evtTemplate);
        break;
      case KTableEvent.TYPE_TEMPLATEDOUBLECLICK:
        this.lisTemplate.templateDoubleClick(evtTemplate);
        break;
      case KTableEvent.TYPE_TEMPLATEEXIT:
        this.lisTemplate.templateExit(evtTemplate);
        break;
      }
    }    
  }
  
  public void paint(Graphics g) {
    boolean bPaint = true;
    AbstractSubTemplate tmpCurrent;
    int template = g == null ? 0 : this.getTemplateCount();
    Dimension dimSize;
    Component compCurrent;
    
    if (template > 0) {
      dimSize = super.getSize();
      // Runs only when the size changed since the last paint or iLastHeight was zeroed.
      if (iLastHeight != dimSize.height || iLastWidth != dimSize.width) {
        // Templates berechnen

        // Button Groesse
        iLastHeight = dimSize.height;
        iLastWidth = dimSize.width;
        this.iButtonHeight = this.tmpSubTemplates[0].getPreferredHeight();
        
        int iVisibleTemplates = 0;
        for (int iIndex = 0; iIndex < template; iIndex++) {
          if (this.tmpSubTemplates[iIndex].isVisible()){
            iVisibleTemplates++;
          }          
        }
        int iCount = 0;
        int iNewActive = this.byActiveButton;
        
        // Visible templates up to the active one stack from the top, and later ones are anchored
        // to the bottom. E.g. height 300, button height 20, four visible, active 1: the top
        // buttons sit at 0 and 20, the rest at 300 − 2·20 = 260 and 280. Hidden templates at or
        // before the active index lower iNewActive, so iButtonBottom counts only visible top
        // buttons.
        for (int iIndex = 0; iIndex < template; iIndex++) {
          tmpCurrent = this.tmpSubTemplates[iIndex];
          if (!tmpCurrent.isVisible()){
            if(this.byActiveButton >= iIndex){
              iNewActive--;
            }
          }else {
            tmpCurrent.setButtonBounds(
              -this.poiCorrection.x,
              this.byActiveButton >= iIndex // Button y
                ? (iCount * this.iButtonHeight - this.poiCorrection.y)
                : (iLastHeight - ((iVisibleTemplates - iCount) * this.iButtonHeight + this.poiCorrection.y)),
              this.iLastWidth + 2 * this.poiCorrection.x, // Button width
              this.iButtonHeight + 2 * this.poiCorrection.y); // Button height
            iCount++;
          }
        }
        // unterster Punkt der Buttons
        this.iButtonBottom = (iNewActive + 1) * this.iButtonHeight;
        // aktuelle y Koord fuer das Template
        this.iTemplateTop = this.iButtonBottom;
        // Reused as the content height: the total height minus all visible buttons, e.g. 300 − 80
        // = 220.
        template = this.iLastHeight - iVisibleTemplates * this.iButtonHeight;
        iCount = super.getComponentCount();
        compCurrent = iCount > 0 ? super.getComponent(iCount - 1) : null;
        if (compCurrent != null) {
          // Without room, the content child is hidden and the picture image is not drawn.
          if (template <= 0) {
            compCurrent.setVisible(false);
            bPaint = false;
          } else if (this.ktmModel == null) {
            // A component fills the gap below the top buttons; it was added hidden, so it is shown
            // once its bounds are set.
            compCurrent.setBounds(0, this.iButtonBottom,
              this.iLastWidth, template);
            compCurrent.setVisible(false);
            compCurrent.setVisible(true);
          } else {
            this.barScroll.setVisible(false);
            
            // The scrollbar appears at the right edge only when the image is taller than the
            // space; iOutHeight holds the overflow, e.g. 500 − 220 = 280.
            if (template < this.ktmModel.getSize(g).height) {
              this.barScroll.setValue(0);
              this.barScroll.setBounds(this.iLastWidth - this.barScroll.getPreferredSize().width,
                this.iButtonBottom, this.barScroll.getPreferredSize().width, template);
              this.iOutHeight = this.ktmModel.getSize(g).height - template;
              this.barScroll.setVisible(true);
            } else {
              this.iOutHeight = 0;
            }
            // The image is at least as tall as the space and as wide as the area left of a visible
            // scrollbar, at least 1; it is recreated only when missing or when this size differs
            // from the model's last size.
            template = Math.max(template, this.ktmModel.getSize(g).height);
            iCount = this.iLastWidth - (this.barScroll.isVisible() ? this.barScroll.getSize().width : 0);
            if (this.ktmModel.getTemplateImage() == null
              || iCount != this.ktmModel.getLastWidth() 
              || template != this.ktmModel.getLastHeight()) {
              this.ktmModel.setTemplateImage(super.createImage(Math.max(iCount, 1), template));
            }
          }
        }
      }
      // Drawn before super.paint, so the children appear over the image.
      if (bPaint && this.ktmModel != null && this.ktmModel.getTemplateImage() != null) {
        g.drawImage(this.ktmModel.getTemplateImage(), 0, this.iTemplateTop, this);
      }
      super.paint(g);
    }
  }
  
  public void mouseWheelMoved(MouseWheelEvent event) {
      // Only a showing scrollbar reacts; it is handed to a new KScrollBarAdjuster with the wheel
      // rotation negated.
      if (barScroll != null && barScroll.isShowing())
          new KScrollBarAdjuster(barScroll, -event.getWheelRotation());
  }
}
