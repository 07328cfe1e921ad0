/*
 * Shows one channel's broadcasts from a chosen moment, taken from the programme data held by
 * gestionProgTV. afficher sets the moment and the channel, fills the list from the data already
 * loaded, and asks for that day's programme. When a fetch ends, reagirRecupJour refills the list
 * on the event thread, so the list grows as data arrives. The emissions list runs parallel to the
 * rows, which lets a double click open the matching broadcast.
 */
package draraTix;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import dravoVia.FenetreEmission;
import torreVo.Emission;

public class FenetreProgTV extends JFrame implements GestionTorreVo.ReactionProgTV
// Fenetre du programme TV : les emissions d'une chaine a partir d'un moment
{
	private static final long serialVersionUID = 1L;
	/**
	 * A day-only format, used to tell whether a finished fetch is for the day being shown.
	 */
	private static final SimpleDateFormat FORMAT_JOUR=new SimpleDateFormat("yyyyMMdd");
	private DraraTix instance;
	private Date moment=new Date();
	private boolean dejaAffichee=false;
	private List<Emission> emissions=new ArrayList<Emission>();
	JComboBox<String> choixChaine=new JComboBox<String>();
	JList<String> listeEmissions=new JList<String>();
	JLabel etat=new JLabel(" ");

	public FenetreProgTV(DraraTix inst)
	{
		super("Programme TV");
		instance=inst;
		choixChaine.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				remplir();
			}
		});
		listeEmissions.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent event)
			{
				int ind=listeEmissions.getSelectedIndex();
				if (event.getClickCount()==2&&ind>=0)
					new FenetreEmission(emissions.get(ind),instance);
			}
		});
		getContentPane().add(choixChaine,BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(listeEmissions),BorderLayout.CENTER);
		getContentPane().add(etat,BorderLayout.SOUTH);
		setSize(450,500);
		setLocationRelativeTo(instance.fenPrin);
	}

	public void afficher()
	// Affiche la fenetre comme elle a ete laissee (maintenant et la premiere chaine la premiere fois)
	{
		if (dejaAffichee)
			setVisible(true);
		else
			afficher(new Date(),0);
	}

	public void afficher(Date moment,int indChaine)
	// Affiche les emissions de la chaine a partir de celle diffusee a ce moment
	{
		Vector<String> noms=new Vector<String>();

		this.moment=moment;
		dejaAffichee=true;
		for (int i=0;i<instance.listeChaines.nbrChaines();i++)
			noms.add(instance.listeChaines.getChaine(i).getNomChaine());
		// The model is rebuilt on every call so the choice follows the current channel list; the
		// new model starts on its first channel.
		choixChaine.setModel(new javax.swing.DefaultComboBoxModel<String>(noms));
		// An index past the end of the list keeps that first channel.
		if (indChaine<noms.size())
			choixChaine.setSelectedIndex(indChaine);
		remplir();
		// Set after remplir, which writes the broadcast count here, so the loading message stays
		// until a fetch ends.
		etat.setText("Chargement du programme...");
		setVisible(true);
		toFront();
		instance.gestionProgTV.demanderProgJour(moment,this);
	}

	private void remplir()
	// Remplit la liste avec les emissions de la chaine choisie
	{
		SimpleDateFormat formatHeure=new SimpleDateFormat("dd/MM HH:mm");
		Vector<String> lignes=new Vector<String>();
		int ind=choixChaine.getSelectedIndex();

		emissions=new ArrayList<Emission>();
		if (ind>=0)
			emissions=instance.gestionProgTV.getTorreVo().getEmissions(instance.listeChaines.getChaine(ind),moment);
		for (int i=0;i<emissions.size();i++)
			lignes.add(formatHeure.format(emissions.get(i).getDebut())+"  "+emissions.get(i).getTitre());
		listeEmissions.setListData(lignes);
		etat.setText(emissions.size()+" \u00e9mission(s)");
	}

	public void reagirRecupJour(final Date date,final boolean recupOK)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				remplir();
				// Only a failed fetch of the shown day changes the message. Other days, such as
				// the start-up fetch of today while another day is shown, just refill the list.
				if (!recupOK&&FORMAT_JOUR.format(date).equals(FORMAT_JOUR.format(moment)))
					etat.setText("Programme TV indisponible pour ce jour");
			}
		});
	}
}
