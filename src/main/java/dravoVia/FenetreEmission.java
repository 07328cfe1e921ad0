/*
 * Shows one programme's details in a dialog owned by the main window, as read-only wrapped text:
 * title, channel, start day and time with end time, then the optional sub-title, category and
 * description. The constructor builds, packs, centres and shows the dialog itself, so creating the
 * object is all a caller does; the Close button disposes it.
 */
package dravoVia;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import draraTix.DraraTix;
import torreVo.Emission;

public class FenetreEmission extends JDialog
// Fenetre affichant les informations d'une emission
{
	private static final long serialVersionUID = 1L;

	public FenetreEmission(Emission emission,DraraTix instance)
	{
		super(instance.fenPrin,emission.getTitre());
		// Only the start gets the French weekday, day, month name and year; the end shows just
		// hours and minutes.
		SimpleDateFormat formatJour=new SimpleDateFormat("EEEE d MMMM yyyy, HH:mm",Locale.FRANCE);
		SimpleDateFormat formatHeure=new SimpleDateFormat("HH:mm");
		JTextArea texte=new JTextArea(12,40);
		JPanel boutons=new JPanel();
		JButton btnFermer=new JButton("Fermer");

		texte.setEditable(false);
		texte.setLineWrap(true);
		texte.setWrapStyleWord(true);
		texte.append(emission.getTitre()+"\n\n");
		texte.append("Cha\u00eene : "+emission.getChaine().getNomChaine()+"\n");
		texte.append("Du "+formatJour.format(emission.getDebut())+" \u00e0 "+formatHeure.format(emission.getFin())+"\n");
		// Optional fields stay null when absent and are then skipped; the title never needs this
		// test because Emission starts it as an empty string.
		if (emission.getSousTitre()!=null)
			texte.append("Sous-titre : "+emission.getSousTitre()+"\n");
		if (emission.getCategorie()!=null)
			texte.append("Cat\u00e9gorie : "+emission.getCategorie()+"\n");
		if (emission.getDescription()!=null)
			texte.append("\n"+emission.getDescription());
		// Moves the caret back to the top so the scroll pane opens on the title, not on the end of
		// the appended text.
		texte.setCaretPosition(0);
		btnFermer.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				dispose();
			}
		});
		boutons.add(btnFermer);
		getContentPane().add(new JScrollPane(texte),BorderLayout.CENTER);
		getContentPane().add(boutons,BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(instance.fenPrin);
		setVisible(true);
	}
}
