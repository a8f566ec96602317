/*
 * Fills the shared list_item_abstract row with a ProgramSession: the name is the title and the
 * session time is the secondary text. Notes and favourite state are read through ReedService each
 * time they are asked for. Toggling first reads the current favourite sessions, then adds or
 * removes the session to match.
 */
package au.com.ellaro.ui.views;

import android.content.Context;

import au.com.ellaro.domain.ProgramSession;
import au.com.ellaro.services.ReedService;

import com.googlecode.androidannotations.annotations.EViewGroup;

import java.util.List;

@EViewGroup(resName = "list_item_abstract")
public class ListItemSessionView extends AbstractListItemView<ProgramSession> {

	public ListItemSessionView(Context context) {
		super(context);
	}
	
	@Override
	protected String getTitle(ProgramSession item) {
		return item.getName();
	}

	@Override
	protected String getSecondaryTitle(ProgramSession item) {
		return item.getSessionTime();
	}

	@Override
	protected boolean hasNotes(ProgramSession item) {
		// Notes are fetched here and again in getNotes when setItem shows them.
		return !ReedService.getSessionNotes(item, this.getContext()).isEmpty();
	}

	@Override
	protected String getNotes(ProgramSession item) {
		return ReedService.getSessionNotes(item, this.getContext());
	}

	@Override
	protected boolean isFavourite(ProgramSession item) throws Exception {
		List<ProgramSession> favSessions = ReedService.getFavouriteSessions(getContext());
		return favSessions.contains(item);
	}

	@Override
	protected boolean toggleFavourite(ProgramSession session) throws Exception {
		List<ProgramSession> favSessions = ReedService.getFavouriteSessions(getContext());
		// Membership is decided by List.contains, that is by ProgramSession.equals; returning true
		// means the session was just added.
		if(favSessions.contains(session)){
			ReedService.removeFavourite(session, getContext());
			return false;
		}else{
			ReedService.addFavourite(session, getContext());
			return true;
		}
	}

}
