/*
 * Shows the application's taskbar icon through java.awt.SystemTray, as the other implementation of
 * GestionTray.SysGestionTray besides the JDIC one. afficher builds the show/quit popup menu, wires
 * it to the shared GestionTray listeners, image and tooltip, and registers the icon. icone is the
 * only state and also the shown flag, so effacer, majBulle and message are no-ops until afficher
 * has succeeded.
 */
package draraTix;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;

public class GestionTrayNormal implements GestionTray.SysGestionTray
// Icone de la barre des taches par java.awt (Java 1.6 et suivants)
{
	private DraraTix instance;
	private TrayIcon icone=null;

	public GestionTrayNormal(DraraTix inst)
	{
		instance=inst;
	}

	public void afficher() throws Erreurs.BarreTachesNonSupportee
	{
		PopupMenu menu=new PopupMenu();
		MenuItem itemAfficher=new MenuItem("Afficher");
		MenuItem itemQuitter=new MenuItem("Quitter");

		// Tested before any listener is attached or icone is set, so an unsupported tray leaves
		// the object unshown.
		if (!SystemTray.isSupported())
			throw new Erreurs.BarreTachesNonSupportee();
		itemAfficher.addActionListener(new GestionTray.ActionAfficherFenetre(instance));
		itemQuitter.addActionListener(new ActionFenetrePrincipale(instance).new ActionQuitter());
		menu.add(itemAfficher);
		menu.add(itemQuitter);
		icone=new TrayIcon(GestionTray.imageIcone(),GestionTray.texteBulle(instance),menu);
		icone.addActionListener(new GestionTray.ActionAfficherFenetre(instance));
		try
		{
			SystemTray.getSystemTray().add(icone);
		}
		catch (AWTException e)
		{
			// Cleared before rethrowing so estAffiche stays false and effacer never tries to
			// remove an icon the tray refused.
			icone=null;
			throw new Erreurs.BarreTachesNonSupportee();
		}
	}

	public void effacer()
	{
		if (icone!=null)
			SystemTray.getSystemTray().remove(icone);
		icone=null;
	}

	public boolean estAffiche()
	{
		return icone!=null;
	}

	public void majBulle()
	{
		if (icone!=null)
			icone.setToolTip(GestionTray.texteBulle(instance));
	}

	public void message(String titre,String message,boolean avertissement)
	{
		if (icone!=null)
			icone.displayMessage(titre,message,avertissement?TrayIcon.MessageType.WARNING:TrayIcon.MessageType.INFO);
	}
}
