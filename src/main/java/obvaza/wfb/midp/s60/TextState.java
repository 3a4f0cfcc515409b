/*
 * A mutable text holder that SearchForm shows in its query field and overwrites with status text.
 */
package obvaza.wfb.midp.s60;

class TextState
{

    private String text;

	public TextState()
	{	super();
	}
	
	public void setText(String text)
    {	this.text = text;
    }

    public String getText()
    {	return text;
    }

}
