/*
 * Builds the shared ArticleCanvas on first construction; later constructions leave it unchanged.
 */
package obvaza.wfb.midp.s60;

class ScreenSingleton
{
    private static ArticleCanvas instance = null;

    public ScreenSingleton()
    {
        if (instance == null)
            instance = new ArticleCanvas();
    }

}
