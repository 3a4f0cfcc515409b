/*
 * Holds the user-visible strings as static fields with no initializers, so each is null until
 * other code assigns it. Several values also act as identifiers: ArticleCanvas and SearchForm
 * match commands by label with equals, and shortcut words serve as link text, link target and
 * lookup word.
 */
package obvaza.wfb.midp.s60;

public class Strings 
{
   
	/**
	 * Command labels. Labels compared in one commandAction must be assigned before any command
	 * fires, and they must differ from one another so that the right branch runs.
	 */
	public static String okLabel; 
	public static String backLabel;
	public static String mainMenuLabel;
	public static String forwardLabel;
	public static String aboutText;
	public static String helpText;
	public static String loadingText;
	public static String historyTitle;
	public static String clearText;
	public static String clearLabel;
	public static String shortcutsLabel;
	public static String historyLabel;
	public static String refreshLabel;
	public static String exitText;
	public static String queryLabel;
	public static String searchTitle;
	public static String searchText;
	public static String shortcutsText;
	public static String historyText;
	public static String registrationText;
	public static String registrationInfoText;
	public static String activateText;
	public static String backText;
	public static String countryDataTitle; 
	public static String warningText;
	public static String accountText;
	public static String updateText;	
	public static String connectingText;
	public static String retryText;
	public static String timeoutText;	
	public static String uploadText;
	public static String queueText;
	public static String infoText;
	public static String optionsText;
	public static String abortText;	
	public static String quitText; 		  
	public static String langText;
	public static String statusText;
	public static String enterText;
	public static String closestMatchesTitle;
	public static String listText;	
	public static String codeText;
	public static String usedByText;
	public static String offText;	
	public static String noText;
	public static String cacheText;
	public static String errorText;
	public static String downloadText;
	public static String appText;
	public static String actionText;
	public static String keyText;
	public static String viewText;
	public static String menuTitle;
	public static String aboutTitle;
	public static String keywordText;
	public static String cardText;
	public static String dataText;
	public static String jumpText;
	public static String internetText;
	public static String isoText;
	public static String fipsText;
	public static String mapText;
	public static String versionText;
	public static String definitionTitle;
	public static String contentsText;
	public static String comparisonTitle;
                
    /**
     * Alert texts: emptyQueryAlert is used by SearchForm, and the activation messages and the
     * short or blocked input messages are used by ActivationForm.
     */
    public static String emptyQueryAlert;
    public static String noSuggestionsText;
    public static String activationTitle;
    public static String activatedAlert;
    public static String failedAlert;
    public static String shortUserIdAlert;
    public static String shortCodeAlert;
    public static String blockedAlert;
 	public static String lookupErrorText;  
    public static String keyboardText;
	public static String noDictText;
	public static String noDataText;
	public static String fetchingText;
	/**
	 * Both strings are appended unchanged between center tags in the ArticleCanvas start page.
	 */
	public static String headerHtml;
	public static String headerText;

	/**
	 * Texts of WorldFactbookScreen's closest-matches page and of its data and licence alerts.
	 */
	public static String searchedText;
	public static String matchesText;
	public static String parseErrorText;
	public static String licenseText;

	/**
	 * The seven shortcut words, in link order. Each must be non-empty, because empty link labels
	 * are ignored, and distinct, because onLinkClicked stops at the first equal one.
	 */
	public static String shortcutFirst;
	public static String shortcutSecond;
	public static String shortcutThird;
	public static String shortcutFourth;
	public static String shortcutFifth;
	public static String shortcutSixth;
	public static String shortcutSeventh;

}
