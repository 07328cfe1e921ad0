/*
 * Shows the application's taskbar icon through the JDIC tray library, as one implementation of
 * GestionTray.SysGestionTray. afficher builds a two-item popup menu (show, quit), wires it to the
 * shared GestionTray listeners, image and tooltip text, then registers the icon. The icone field
 * is the only state and also serves as the shown flag, so effacer, majBulle and message do nothing
 * until afficher has succeeded.
 */
package draraTix;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jdesktop.jdic.tray.SystemTray;
import org.jdesktop.jdic.tray.TrayIcon;

public class GestionTrayJdic implements GestionTray.SysGestionTray
// Icone de la barre des taches par JDIC
{
	private DraraTix instance;
	private TrayIcon icone=null;

	public GestionTrayJdic(DraraTix inst)
	{
		instance=inst;
	}

	public void afficher() throws Erreurs.BarreTachesNonSupportee
	{
		SystemTray barre=SystemTray.getDefaultSystemTray();
		JPopupMenu menu=new JPopupMenu();
		JMenuItem itemAfficher=new JMenuItem("Afficher");
		JMenuItem itemQuitter=new JMenuItem("Quitter");

		// JDIC gives no tray when the desktop offers none; the check comes before icone is set, so
		// a failure leaves estAffiche false.
		if (barre==null)
			throw new Erreurs.BarreTachesNonSupportee();
		itemAfficher.addActionListener(new GestionTray.ActionAfficherFenetre(instance));
		itemQuitter.addActionListener(new ActionFenetrePrincipale(instance).new ActionQuitter());
		menu.add(itemAfficher);
		menu.add(itemQuitter);
		icone=new TrayIcon(new ImageIcon(GestionTray.imageIcone()),DraraTix.NOM,menu);
		icone.setToolTip(GestionTray.texteBulle(instance));
		icone.addActionListener(new GestionTray.ActionAfficherFenetre(instance));
		barre.addTrayIcon(icone);
	}

	public void effacer()
	{
		if (icone!=null)
			SystemTray.getDefaultSystemTray().removeTrayIcon(icone);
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
			icone.displayMessage(titre,message,avertissement?TrayIcon.WARNING_MESSAGE_TYPE:TrayIcon.INFO_MESSAGE_TYPE);
	}
}
