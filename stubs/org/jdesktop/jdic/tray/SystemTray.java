/*
 * Remplacement de la bibliotheque JDIC (stubs/), qu'aucun depot de paquets ne sert ici :
 * seuls les membres qu'appelle draraTix.GestionTrayJdic, qui passent la main a java.awt.SystemTray.
 */
package org.jdesktop.jdic.tray;

import java.awt.AWTException;

public class SystemTray
{
	private static SystemTray barreDefaut=new SystemTray();

	public static SystemTray getDefaultSystemTray()
	// null quand le systeme n'a pas de barre des taches
	{
		if (!java.awt.SystemTray.isSupported())
			return null;
		return barreDefaut;
	}

	public void addTrayIcon(TrayIcon icone)
	{
		try
		{
			java.awt.SystemTray.getSystemTray().add(icone.getIconeAwt());
		}
		catch (AWTException e)
		{
			System.out.println("Icone non ajout\u00e9e : "+e);
		}
	}

	public void removeTrayIcon(TrayIcon icone)
	{
		java.awt.SystemTray.getSystemTray().remove(icone.getIconeAwt());
	}
}
