package draraTix;

public class GestionTray
{
	private SysGestionTray gestionTray;
	
	public GestionTray(DraraTix inst,boolean forcerSansTray,boolean forcerTraySimple)
	{
		// This do-nothing version lets callers use the tray without checking whether one exists;
		// estAffiche always returns false.
		SysGestionTray gestionTrayVide = new SysGestionTray()
		{
			public void afficher() throws Erreurs.BarreTachesNonSupportee
			{			
			}

			public void effacer()
			{
			}

			public boolean estAffiche()
			{
				return false;
			}

			public void majBulle()
			{
			}

			public void message(String titre,String message,boolean avertissement)
			{
			}
		};
		
		// Tray choice: none if forced off; with the simple tray, the standard tray is used on Java
		// 1.6.0 and later and the empty one otherwise; in all other cases Jdic is used.
		if (forcerSansTray)
		{
			gestionTray = gestionTrayVide;
		}
		else if (forcerTraySimple)
		{
			if (DraraTix.compareVersions(System.getProperty("java.version"),"1.6.0")>=0)
				gestionTray=new GestionTrayNormal(inst);
			else
				gestionTray = gestionTrayVide;
		}
		else
		{
			gestionTray = new GestionTrayJdic(inst);
		}
	}
	
	public void afficher() throws Erreurs.BarreTachesNonSupportee
	{
		gestionTray.afficher();
	}
	
	public void effacer()
	{
		gestionTray.effacer();
	}
	
	public void message(String titre,String message,boolean avertissement)
	{
		gestionTray.message(titre,message,avertissement);
	}
	
	public boolean estAffiche()
	{
		return gestionTray.estAffiche();
	}

	public void majBulle()
	{
		gestionTray.majBulle();
	}
	
	/**
	 * Common calls that each tray version must provide; afficher may throw when the task bar is
	 * not supported.
	 */
	public interface SysGestionTray
	{
		void afficher() throws Erreurs.BarreTachesNonSupportee;
		void effacer();
		void message(String titre,String message,boolean avertissement);
		void majBulle();
		boolean estAffiche();
	}
}
