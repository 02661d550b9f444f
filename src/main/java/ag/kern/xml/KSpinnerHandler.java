package ag.kern.xml;

import java.awt.Component;

/**
 * Supplies a KSpinner under the short name Spinner, set up like a text field.
 */
public final class KSpinnerHandler extends JTextFieldHandler {

@Override
public Component createComponent(){
	return new KSpinner();
}

@Override
public String getShortName(){
	return "Spinner";
}

}
