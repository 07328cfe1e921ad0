/*
 * Remplacement de la bibliotheque JDIC (stubs/), qu'aucun depot de paquets ne sert ici :
 * seuls les membres qu'appelle draraTix.GestionTrayJdic, qui passent la main a java.awt.TrayIcon.
 */
package org.jdesktop.jdic.tray;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class TrayIcon
{
	public static final int INFO_MESSAGE_TYPE=0;
	public static final int WARNING_MESSAGE_TYPE=1;

	private java.awt.TrayIcon iconeAwt;

	public TrayIcon(ImageIcon image,String legende,final JPopupMenu menu)
	{
		iconeAwt=new java.awt.TrayIcon(image.getImage(),legende);
		// Le menu Swing s'ouvre sur le clic qui demande un menu contextuel
		iconeAwt.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent event)
			{
				mouseReleased(event);
			}

			public void mouseReleased(MouseEvent event)
			{
				if (event.isPopupTrigger())
				{
					menu.setLocation(event.getX(),event.getY());
					menu.setInvoker(menu);
					menu.setVisible(true);
				}
			}
		});
	}

	java.awt.TrayIcon getIconeAwt()
	{
		return iconeAwt;
	}

	public void setToolTip(String texte)
	{
		iconeAwt.setToolTip(texte);
	}

	public void addActionListener(ActionListener action)
	{
		iconeAwt.addActionListener(action);
	}

	public void displayMessage(String titre,String message,int type)
	{
		iconeAwt.displayMessage(titre,message,type==WARNING_MESSAGE_TYPE?java.awt.TrayIcon.MessageType.WARNING:java.awt.TrayIcon.MessageType.INFO);
	}
}
