/*
 * A key and value pair with an optional EntryList article, fixed at construction because the class
 * has no setters. The two-argument constructor leaves article null.
 */
package obvaza.wfb.midp.s60;

class WordEntry
{
    private String key;
    private String value;
    private EntryList article;

    public WordEntry(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public WordEntry(String key, String value, EntryList article)
    {
        this.key = key;
        this.value = value;
        this.article = article;
    }

    public String getKey()
    {   return key;
    }

    public String getValue()
    {	return value;
    }

    public EntryList getArticle()
    {   return article;
    }
}
