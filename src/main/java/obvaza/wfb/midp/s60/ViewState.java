/*
 * Holds an optional EntryList page and title. The no-argument constructor, used for main menu
 * pushes in ArticleCanvas and SearchForm, leaves both null.
 */
package obvaza.wfb.midp.s60;

class ViewState
{
    private EntryList page;
    private String title;

    public ViewState()
    {
        super();
    }

    public ViewState(EntryList page)
    {
        this.page = page;
    }

    public EntryList getPage()
    {
        return page;
    }

    public void setPage(EntryList page)
    {
        this.page = page;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }


}
