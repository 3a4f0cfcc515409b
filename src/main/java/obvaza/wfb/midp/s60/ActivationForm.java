/*
 * Collects a user ID and a code on a form, normalizes both, rejects blocked or too-short values
 * with error alerts, and otherwise passes them to LicenseManager.activate. A successful activation
 * shows an info alert over the screen given at construction. Back returns to that screen directly.
 * The form is its own command listener, so all of its flow starts in commandAction.
 */
package obvaza.wfb.midp.s60;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import obvaza.wfb.utils.Tokenizer;

public class ActivationForm extends Form implements CommandListener
{

	private ScreenManager host;
    private TextField userIdField;
    private TextField codeField;

    /**
     * Screen shown on Back and placed beneath the success alert; the caller supplies it and the
     * form never replaces it.
     */
    private Displayable returnScreen;
    private Command okCommand = new Command(Strings.okLabel, Command.OK, 0);
    private Command backCommand = new Command(Strings.backLabel, Command.BACK, 1);
	
    /**
     * isBlockedHost compares the whole normalized user ID against these entries, ignoring case.
     */
    private final static String[] blockedHosts = new String[] {
        "BLOCKED.EXAMPLE"
    };
    
    
	public ActivationForm(ScreenManager parent, Displayable parentCanvas)
	{
		super(Strings.activationTitle);
		host = parent;
		returnScreen = parentCanvas;
        userIdField = new TextField("User ID", "", 100, TextField.ANY);
        codeField = new TextField("Code", "", 100, TextField.ANY);
        append(userIdField);
        append(codeField);
        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);
	}

	/**
	 * Returns {userId, code}, each rebuilt from its Tokenizer tokens joined by single spaces. A
	 * null field value becomes empty and gives an empty result. For example, tokens "ab" and "cd"
	 * give "ab cd", of length 5.
	 */
	private String[] normalizedInputs() {
        String userId = userIdField.getString();
        String code = codeField.getString();
        if (userId == null) userId = "";
		if (code == null) code = "";
		Tokenizer tokenizer = new Tokenizer(userId);
        StringBuffer userIdBuffer = new StringBuffer();
        boolean first = true;
        while (tokenizer.hasMoreTokens())
        {
            if (!first) userIdBuffer.append(" ");
            userIdBuffer.append(tokenizer.nextToken());
            first = false;
        }
        tokenizer = new Tokenizer(code);
        StringBuffer codeBuffer = new StringBuffer();
        first = true;
        while (tokenizer.hasMoreTokens())
        {
            if (!first) codeBuffer.append(" ");
            codeBuffer.append(tokenizer.nextToken());
            first = false;
        }
        return new String[] { userIdBuffer.toString(), codeBuffer.toString() };
    }
    
    public void commandAction(Command c, Displayable d)
    {
        // Every path in this branch returns, so the BACK check below is reached only for other
        // commands.
        if (c.getCommandType() == Command.OK) {
            // prevent null pointer
            String[] inputs = normalizedInputs();
            String userId = inputs[0];
            String code = inputs[1];
            // send back sanitized input
            try {
                userIdField.setString(userId);
                codeField.setString(code);
            } catch (Exception e) {
                // A failed write-back is only printed, and validation still runs on the normalized
                // values.
                e.printStackTrace();
            }            
            // reject blocked hosts and short inputs
            if (isBlockedHost(userId)) {
				// The blocked check runs first, so a blocked ID gets this alert even when it is
				// also shorter than 5 characters.
				Alert alert = new Alert(null);
                alert.setType(AlertType.ERROR);
                alert.setString(Strings.blockedAlert);
                host.showAlert(alert);
    			return;             
            } else if (userId.length() < 5) {
				Alert alert = new Alert(null);
                alert.setType(AlertType.ERROR);
                alert.setString(Strings.shortUserIdAlert);
                host.showAlert(alert);
    			return;             
            } else if (code.length() < 5) {
				Alert alert = new Alert(null);
                alert.setType(AlertType.ERROR);
                alert.setString(Strings.shortCodeAlert);
                host.showAlert(alert);
    			return;             
            }
            // Passing true asks LicenseManager to store the credentials persistently. On a false
            // result, activate has already reset the store with nulls.
            if (LicenseManager.activate(inputs[0], inputs[1], true)) {
				Alert alert = new Alert(null);
                alert.setType(AlertType.INFO);
                alert.setString(Strings.activatedAlert);
                // Unlike the error alerts, this alert names returnScreen as the screen beneath it.
                host.showAlertOver(alert, returnScreen);
    			return;          
            }
			Alert alert = new Alert(null);
            alert.setType(AlertType.ERROR);
            alert.setString(Strings.failedAlert);
            host.showAlert(alert);
			return;             			           
        }
        if (c.getCommandType() == Command.BACK) {
            host.show(returnScreen);
        }
    }
    
    /**
     * A null name is never blocked, and both sides are lowercased, so case differences never
     * change the result.
     */
    public boolean isBlockedHost(String name) {
    	if (name != null) {
	    	for (int i = 0; i < blockedHosts.length; ++ i) {
	    		if (name.toLowerCase().equals(blockedHosts[i].toLowerCase()))
	    			return true;
	    	}	    	
		}	    		
    	return false;
    }

}
