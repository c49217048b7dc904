/*
 * Runnable that asks its document window to refresh, passing true.
 */
package unnamed;

final class RefreshTask implements Runnable
{
    private DocumentWindow holder;

    RefreshTask(DocumentWindow _holder)
    {
        super();
        holder = _holder;
    }

    public final void run()
    {
        holder.refresh(true);
    }

}
