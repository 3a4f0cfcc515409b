/*
 * Runs CountryDatabase operations on new threads so the calling thread does not block on them, and
 * reports failures by pushing items onto History. lookupInternal and findMapAsync each build one
 * shared screen object the first time they run. Each does this under the class lock, after pushing
 * a waiting alert and pausing 250 ms. Activation state from LicenseManager decides which alert
 * lookupInternal shows and which flags it passes to the service.
 */
package obvaza.wfb.midp.s60;

import obvaza.factbook.LookupException;
import obvaza.factbook.ServiceException;
import obvaza.factbook.midp.CountryDatabase;
import obvaza.factbook.midp.History;

public class DictionaryLookup
{

    /**
     * Supplied by the caller and used by every thread this object starts.
     */
    private final CountryDatabase service;
    
    /**
     * These are static, so every instance shares them. Each is built once under the
     * DictionaryLookup class lock and reused afterwards.
     */
    private static Lookup cachedLookup = null;
    private static WorldFactbookScreen cachedDictionary = null;  	

	public DictionaryLookup(CountryDatabase service)
    {
        this.service = service;
    }

    public void lookup(String word)
    {
    	// Plain lookups never refresh and never allow offline data, so when the copy is not
    	// activated lookupInternal forces fresh data.
    	lookupInternal(word, false, false);
    }    

	/**
	 * word is passed to the service unchanged and may be null, as it is for SearchForm's refresh.
	 */
	public void lookupInternal(final String word, final boolean refresh, 
		final boolean offlineAllowed)
    {
        Thread lookupThread = new Thread()
        {
            public void run()
            {
                // First lookup only: push an alert chosen by activation state, pause 250 ms, then
                // build the shared screen. A lookup started meanwhile waits for that screen.
                synchronized (DictionaryLookup.class)
                {
                    // The lock is held through the alert, the 250 ms sleep and construction, so a
                    // concurrent lookup blocks here until the shared screen exists.
                    if (cachedDictionary == null)
                    {
            			if( (!LicenseManager.isActivated()) && offlineAllowed) {
    			            History.push(new AlertScreen(
                     				Strings.retryText, Strings.timeoutText, true));    				
        				} 
        				else if( (!LicenseManager.isActivated()) ) {
        					History.push(new AlertScreen(
                     			Strings.connectingText, Strings.retryText, true));
        				} else {
        					History.push(new AlertScreen(
                     			Strings.noDictText, Strings.noDataText, false));    					
        				}
                        try
                        {   Thread.sleep(250);
                    	}
                        catch (InterruptedException e)
                        {   // ignore
                        }
                        cachedDictionary = new WorldFactbookScreen(WFB.getInstance().getScreenManager());
                    }
                }
                try
                {
                	// Flags by case: when activated, lookup(word, refresh, false); when not
                	// activated but offline is allowed, lookup(word, refresh, true); otherwise
                	// lookup(word, true, true). For example, a shortcut link (refresh false,
                	// offline true) on a copy that is not activated gives lookup(word, false,
                	// true).
                	boolean getNewData = refresh;
        			if( (!LicenseManager.isActivated()) && (!offlineAllowed) ) {
         				getNewData = true;
        			}
                	if( LicenseManager.isActivated() ) {    
                		service.lookup(word, getNewData, false);
                	} else if( offlineAllowed ) {
                		service.lookup(word, getNewData, true);
                	} else {
                		service.lookup(word, getNewData, true);
                	}
                }
                catch (LookupException e)
                {
                    // Lookup failures carry the word, while service failures push an EmptyEvent.
                    // Other runtime exceptions are not caught here.
                    History.push(new LookupErrorEvent(word));
                }                
                catch (ServiceException e)
                {
                    History.push(new EmptyEvent());
                }
            }
        };
        lookupThread.start();
    }
    
    /**
     * Any exception from search, checked or not, is reported as a LookupErrorEvent for the word.
     */
    public void searchAsync(final String word)
    {
        Thread thread = new Thread()
        {   public void run()
            {   try
                {   
                    service.search(word);
                }
                catch (LookupException e)
                {   History.push(new LookupErrorEvent(word));
                }
                catch (Exception e)
                {   History.push(new LookupErrorEvent(word));
                }
            }
        };
        thread.start();
    }    
    
    /**
     * Every failure of findClosest is reported as a LookupErrorEvent for the word.
     */
    public void findClosestAsync(final String word)
    {
        Thread thread = new Thread()
        {
            public void run()
            {   try
                {   
                    service.findClosest(word);
                }
                catch (Exception e)
                {
                    History.push(new LookupErrorEvent(word));
                }
            }
        };
        thread.start();
    }
    
    public void findMapAsync(final String word)
    {
        Thread thread = new Thread()
        {
            public void run()
            {
                // sep starts true and is cleared only for screens at least 600 wide. For example,
                // width 640 gives false and width 360 keeps true. It matters only on the call that
                // builds cachedLookup.
                boolean sep = true;
                synchronized (DictionaryLookup.class)
                {
                    // The same once-only pattern as lookupInternal, so the fetching alert and the
                    // pause happen only on the first call that finds no cached Lookup.
                    if (cachedLookup == null)
                    {
                        History.push(new AlertScreen(
                        	Strings.noDictText, Strings.fetchingText, false));
                        try
                        {   Thread.sleep(250);
                        }
                        catch (InterruptedException e)
                        {   // ignore
                        }
                        if (ScreenMetrics.getScreenWidth() >= 600)
                        	sep = false;
                        cachedLookup = new Lookup(
                        	WFB.getInstance().getScreenManager(), sep);
                    }
                }
                try
                {
                    service.findMap(word);
                }
                catch (Exception e)
                {
                    History.push(new LookupErrorEvent(word));
                }
            }
        };
        thread.start();
    }


}
