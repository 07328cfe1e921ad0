package draraTix;

public class Erreurs
// Regroupe les erreurs propres au programme
{
	/**
	 * DraraTix catches it around barreTaches.afficher() and only logs it.
	 */
	public static class BarreTachesNonSupportee extends Exception
	// Le systeme n'a pas de barre des taches pouvant recevoir une icone
	{
		private static final long serialVersionUID = 1L;

		public BarreTachesNonSupportee()
		{
			super("Barre des t\u00e2ches non support\u00e9e");
		}
	}
}
