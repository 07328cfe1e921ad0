/*
 * Builds the main window as five tabs, each a list or the option grid with its buttons below, plus
 * a menu bar; every listener is an inner class of one ActionFenetrePrincipale. The maj methods
 * rebuild the list rows from the shared lists on DraraTix (channels, recordings, programmations,
 * files) and refresh the button states. They queue that work on the Swing event thread, so other
 * threads may call them. Getters expose the selections and the option fields as the user left
 * them. For each tab, controles keeps the focusable parts in order, so donnerFocus can move focus
 * by index within the active tab.
 */
package draraTix;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import torreVo.Chaine;

public class FenetrePrincipale extends JFrame
// Fenetre principale : chaines, enregistrements en cours, programmations, fichiers et options
{
	private static final long serialVersionUID = 1L;
	private DraraTix instance;
	private ActionFenetrePrincipale actions;
	/**
	 * One row per tab, in tab order. onglet fills each row with the content at index 0 and then
	 * the buttons, except row 4, which is replaced after the options tab is built.
	 */
	private Component[][] controles=new Component[5][];
	JTabbedPane onglets=new JTabbedPane();
	JList<String> listeChaines=new JList<String>();
	JList<String> listeEnr=new JList<String>();
	JList<String> listeProg=new JList<String>();
	JList<Fichier> listeFic=new JList<Fichier>();
	JButton btnLireChaine,btnArrLect,btnEnrChaine,btnProgChaine;
	JButton btnArrEnr,btnLireEnr,btnProgFinEnr;
	JButton btnNouvProg,btnArretEnrProg,btnSupprProg;
	JButton btnLireFic,btnSupprFic,btnMajListeFic;
	JTextField champVlc=new JTextField(30);
	JTextField champEnr=new JTextField(30);
	JButton btnChoixVlc,btnChoixEnr,btnEnrOptions,btnImporterChaines;
	JCheckBox caseBarreTaches=new JCheckBox();
	JCheckBox caseSonDefaut=new JCheckBox();
	JComboBox<String> choixLF=new JComboBox<String>();
	JComboBox<String> choixEncEnr=new JComboBox<String>(EnrEnCours.NOMS_ENCODAGES);

	public FenetrePrincipale(DraraTix inst)
	{
		super(DraraTix.NOM);
		instance=inst;
		// Must exist before any button is made, since every listener below is created from it with
		// actions.new.
		actions=new ActionFenetrePrincipale(instance);
		UIManager.LookAndFeelInfo[] listeLF=UIManager.getInstalledLookAndFeels();
		JMenuBar barreMenu=new JMenuBar();
		JMenu menuProgTV=new JMenu("Programme TV");
		JMenu menuDraraTix=new JMenu(DraraTix.NOM);
		JPanel options=new JPanel(new GridLayout(0,3));
		JPanel haut=new JPanel(new BorderLayout());

		// Onglet 0 : les chaines
		listeChaines.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listeChaines.addMouseListener(actions.new ActionDblClicChaine());
		btnLireChaine=bouton("Lire",actions.new ActionLireChaine());
		btnArrLect=bouton("Arr\u00eater la lecture",actions.new ActionArrLect());
		btnEnrChaine=bouton("Enregistrer",actions.new ActionEnrChaine());
		btnProgChaine=bouton("Programmer",actions.new ActionProgChaine());
		// Tabs must be added in the order 0 to 4: addTab appends, and the index given here is also
		// the row of controles that donnerFocus reads with the selected tab index.
		onglet(0,"Cha\u00eenes",listeChaines,btnLireChaine,btnArrLect,btnEnrChaine,btnProgChaine);

		// Onglet 1 : les enregistrements en cours
		listeEnr.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listeEnr.addListSelectionListener(actions.new ActionSelListeEnr());
		listeEnr.addMouseListener(actions.new ActionDblClicEnr());
		btnArrEnr=bouton("Arr\u00eater",actions.new ActionArrEnr());
		btnLireEnr=bouton("Lire",actions.new ActionLireEnr());
		btnProgFinEnr=bouton("Programmer la fin",actions.new ActionProgFinEnr());
		onglet(1,"Enregistrements en cours",listeEnr,btnArrEnr,btnLireEnr,btnProgFinEnr);

		// Onglet 2 : les programmations
		listeProg.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listeProg.addListSelectionListener(actions.new ActionSelListeProgrammes());
		btnNouvProg=bouton("Nouvelle",actions.new ActionNouvProg());
		btnArretEnrProg=bouton("Arr\u00eater l'enregistrement en cours",actions.new ActionArretEnrProg());
		btnSupprProg=bouton("Supprimer",actions.new ActionSupprProg());
		onglet(2,"Programmations",listeProg,btnNouvProg,btnArretEnrProg,btnSupprProg);

		// Onglet 3 : les fichiers enregistres
		listeFic.addMouseListener(actions.new ActionDblClicFic());
		btnLireFic=bouton("Lire",actions.new ActionLireFic());
		btnSupprFic=bouton("Supprimer",actions.new ActionSupprFic());
		btnMajListeFic=bouton("Actualiser",actions.new ActionMajListeFic());
		onglet(3,"Fichiers",listeFic,btnLireFic,btnSupprFic,btnMajListeFic);

		// Onglet 4 : les options, affichees comme elles sont enregistrees
		for (int i=0;i<listeLF.length;i++)
			choixLF.addItem(listeLF[i].getName());
		btnChoixVlc=bouton("Parcourir...",actions.new ActionChoixFicVlc());
		btnChoixEnr=bouton("Parcourir...",actions.new ActionChoixFicEnregistrements());
		btnEnrOptions=bouton("Enregistrer",actions.new ActionEnrOptions());
		btnImporterChaines=bouton("Importer la liste des cha\u00eenes",actions.new ActionImporterListeChaines());
		champVlc.setText((String)instance.config.getValeur("chmVlc"));
		champEnr.setText((String)instance.config.getValeur("chmEnregistrements"));
		caseBarreTaches.setSelected(Boolean.TRUE.equals(instance.config.getValeur("barreTaches")));
		// A name that is not in the list leaves the first look-and-feel selected, since a
		// non-editable combo box ignores unknown items.
		choixLF.setSelectedItem(instance.config.getValeur("nomLF"));
		choixEncEnr.setSelectedItem(instance.config.getValeur("encodageVolee"));
		caseSonDefaut.setSelected(Boolean.TRUE.equals(instance.config.getValeur("sonDefaut")));
		// The grid has three columns, so each option takes one row; an empty label fills the third
		// cell where there is no Parcourir button.
		options.add(new JLabel("Chemin de VLC"));
		options.add(champVlc);
		options.add(btnChoixVlc);
		options.add(new JLabel("Dossier des enregistrements"));
		options.add(champEnr);
		options.add(btnChoixEnr);
		options.add(new JLabel("Ic\u00f4ne dans la barre des t\u00e2ches"));
		options.add(caseBarreTaches);
		options.add(new JLabel());
		options.add(new JLabel("Apparence"));
		options.add(choixLF);
		options.add(new JLabel());
		options.add(new JLabel("Encodage des enregistrements"));
		options.add(choixEncEnr);
		options.add(new JLabel());
		options.add(new JLabel("Son au lancement de la lecture"));
		options.add(caseSonDefaut);
		options.add(new JLabel());
		// Placed at NORTH so the rows keep their preferred height instead of stretching over the
		// whole tab.
		haut.add(options,BorderLayout.NORTH);
		onglet(4,"Options",haut,btnEnrOptions,btnImporterChaines);
		// Replaces the row that onglet stored ({haut, the two buttons}) so focus can reach each
		// option: index 0 is champVlc, 4 is caseBarreTaches and 8 is btnEnrOptions.
		controles[4]=new Component[]{champVlc,btnChoixVlc,champEnr,btnChoixEnr,caseBarreTaches,choixLF,choixEncEnr,caseSonDefaut,btnEnrOptions,btnImporterChaines};
		// Added once all tabs exist, so the selection of the first tab during building does not
		// reach it.
		onglets.addChangeListener(actions.new ChangementOnglet());

		// Menus
		item(menuProgTV,"Programme TV",actions.new ActionAfficherProgTV());
		item(menuProgTV,"Ce soir",actions.new ActionAfficherSoir());
		item(menuDraraTix,"\u00c0 propos",actions.new ActionAPropos());
		item(menuDraraTix,"Quitter",actions.new ActionQuitter());
		barreMenu.add(menuDraraTix);
		barreMenu.add(menuProgTV);
		setJMenuBar(barreMenu);

		// Fermer la fenetre la cache quand l'icone est dans la barre des taches, et quitte sinon
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent event)
			{
				if (instance.barreTaches.estAffiche())
					setVisible(false);
				else
					instance.sortir();
			}
		});
		getContentPane().add(onglets,BorderLayout.CENTER);
		// Only channels and recordings are listed here; the programmation and file lists wait for
		// their own maj calls.
		majListeChaines();
		majListeEnr();
		setSize(700,450);
		setLocationRelativeTo(null);
	}

	private static JButton bouton(String texte,ActionListener action)
	{
		JButton bouton=new JButton(texte);

		bouton.addActionListener(action);
		return bouton;
	}

	private static void item(JMenu menu,String texte,ActionListener action)
	{
		JMenuItem item=new JMenuItem(texte);

		item.addActionListener(action);
		menu.add(item);
	}

	/**
	 * Example: tab 1 stores {listeEnr, btnArrEnr, btnLireEnr, btnProgFinEnr}, so donnerFocus(2) on
	 * that tab focuses Lire. A JList is wrapped in a scroll pane; other content is added as it is.
	 */
	private void onglet(int indOnglet,String titre,JComponent contenu,JButton... boutons)
	// Ajoute un onglet : son contenu, puis ses boutons en bas
	{
		JPanel panneau=new JPanel(new BorderLayout());
		JPanel panneauBoutons=new JPanel();
		Component[] controlesOnglet=new Component[boutons.length+1];

		controlesOnglet[0]=contenu;
		for (int i=0;i<boutons.length;i++)
		{
			panneauBoutons.add(boutons[i]);
			controlesOnglet[i+1]=boutons[i];
		}
		controles[indOnglet]=controlesOnglet;
		panneau.add(contenu instanceof JList?new JScrollPane(contenu):contenu,BorderLayout.CENTER);
		panneau.add(panneauBoutons,BorderLayout.SOUTH);
		onglets.addTab(titre,panneau);
	}

	/**
	 * Reselects by position, not by value: setListData clears the selection, then each old index
	 * that is still inside the new size is selected again. Example: a selection of {1, 4} over a
	 * new list of 3 rows keeps only row 1.
	 */
	private static <T> void remplir(JList<T> liste,Vector<T> lignes)
	// Remplit une liste en gardant la selection quand c'est possible
	{
		int[] selection=liste.getSelectedIndices();

		liste.setListData(lignes);
		for (int i=0;i<selection.length;i++)
		{
			if (selection[i]<lignes.size())
				liste.addSelectionInterval(selection[i],selection[i]);
		}
	}

	public int getOngletActif()
	{
		return onglets.getSelectedIndex();
	}

	public String getChmVlc()
	{
		return champVlc.getText();
	}

	public String getChmEnr()
	{
		return champEnr.getText();
	}

	public Boolean getBarreTaches()
	{
		return Boolean.valueOf(caseBarreTaches.isSelected());
	}

	public String getNomLF()
	{
		return (String)choixLF.getSelectedItem();
	}

	public String getEncEnr()
	{
		return (String)choixEncEnr.getSelectedItem();
	}

	public Boolean getSonDefaut()
	{
		return Boolean.valueOf(caseSonDefaut.isSelected());
	}

	public JList<String> getListeChaines()
	{
		return listeChaines;
	}

	public int chaineSelectionnee()
	{
		return listeChaines.getSelectedIndex();
	}

	public int enrSelectionne()
	{
		return listeEnr.getSelectedIndex();
	}

	public int progSelectionne()
	{
		return listeProg.getSelectedIndex();
	}

	/**
	 * Files come back in list order; an empty selection gives an empty array.
	 */
	public Fichier[] ficSelectionnes()
	{
		List<Fichier> selection=listeFic.getSelectedValuesList();

		return selection.toArray(new Fichier[selection.size()]);
	}

	/**
	 * The index is checked against the current count because the displayed rows are rebuilt later
	 * on the event thread and may not match listeEnr yet.
	 */
	public void majBtnEnr()
	// Arreter et programmer la fin seulement pour un enregistrement qu'aucune programmation ne tient
	{
		int ind=enrSelectionne();
		boolean choisi=ind>=0&&ind<instance.listeEnr.nbrEnr();
		// A recording started by a programmation has progParent set, so from this tab it can only
		// be played.
		boolean libre=choisi&&instance.listeEnr.getEnr(ind).progParent==null;

		btnArrEnr.setEnabled(libre);
		btnLireEnr.setEnabled(choisi);
		btnProgFinEnr.setEnabled(libre);
	}

	public void majBtnProg()
	// Arreter seulement pendant l'enregistrement, supprimer des qu'une programmation est choisie
	{
		int ind=progSelectionne();
		boolean choisi=ind>=0&&ind<instance.listeProg.nbrProg();

		btnArretEnrProg.setEnabled(choisi&&instance.listeProg.getProg(ind).enCours);
		btnSupprProg.setEnabled(choisi);
	}

	public void majListeChaines()
	// Les chaines, marquees quand elles sont enregistrees ; une chaine reste toujours selectionnee
	{
		// The rows are built when the queued task runs, from the lists as they are at that moment,
		// not when this method is called.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				Vector<String> lignes=new Vector<String>();
				String ligne;
				Chaine chaine;

				for (int i=0;i<instance.listeChaines.nbrChaines();i++)
				{
					chaine=instance.listeChaines.getChaine(i);
					ligne=chaine.getNomChaine();
					// ligne is reassigned, not appended to, so a channel with several recordings
					// gets the tag only once.
					for (int j=0;j<instance.listeEnr.nbrEnr();j++)
					{
						if (instance.listeEnr.getEnr(j).indChaine==i)
							ligne=chaine.getNomChaine()+"  [enregistrement en cours]";
					}
					lignes.add(ligne);
				}
				remplir(listeChaines,lignes);
				// Right after each refresh, an empty selection (the first fill, or an old index
				// past the new size) falls back to row 0.
				if (listeChaines.getSelectedIndex()==-1&&lignes.size()>0)
					listeChaines.setSelectedIndex(0);
				// The stop-playback button is not tied to the list and is left enabled.
				btnLireChaine.setEnabled(lignes.size()>0);
				btnEnrChaine.setEnabled(lignes.size()>0);
				btnProgChaine.setEnabled(lignes.size()>0);
			}
		});
	}

	public void majListeEnr()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				SimpleDateFormat formatHeure=new SimpleDateFormat("dd/MM HH:mm");
				Vector<String> lignes=new Vector<String>();
				EnrEnCours enr;

				for (int i=0;i<instance.listeEnr.nbrEnr();i++)
				{
					enr=instance.listeEnr.getEnr(i);
					// The start time is shown as day/month hour:minute, each part on two digits;
					// recordings started by a programmation add "(programmé)".
					lignes.add(instance.listeChaines.getChaine(enr.indChaine).getNomChaine()
							+" depuis "+formatHeure.format(enr.momentDep)
							+(enr.progParent!=null?" (programm\u00e9)":""));
				}
				remplir(listeEnr,lignes);
				majBtnEnr();
				// The tray tooltip is refreshed along with the list, in the same queued task.
				instance.barreTaches.majBulle();
			}
		});
	}

	public void majListeProg()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				Vector<String> lignes=new Vector<String>();
				Programmation prog;
				String quand;

				for (int i=0;i<instance.listeProg.nbrProg();i++)
				{
					prog=instance.listeProg.getProg(i);
					// mois is 0-based as in Calendar, hence the +1: mois 0 shows as 01.
					if (prog.estPonctuel)
						quand="le "+DraraTix.nbrDbl(prog.jour)+"/"+DraraTix.nbrDbl(prog.mois+1)+"/"+prog.annee;
					else
					{
						quand="chaque";
						// Days appear in the Monday-to-Sunday order of JOURS, whatever order jours
						// holds them in: jours {SUNDAY, MONDAY} gives "chaque lundi dimanche".
						for (int j=0;j<FenetreProgrammation.JOURS.length;j++)
						{
							if (prog.jours.contains(Integer.valueOf(FenetreProgrammation.JOURS[j])))
								quand=quand+" "+FenetreProgrammation.NOMS_JOURS[j].toLowerCase();
						}
					}
					// nbrDbl pads to two digits, so heureDep 9 with minuteDep 5 gives "de 09h05".
					lignes.add(prog.nom+" - "+instance.listeChaines.getChaine(prog.indChaine).getNomChaine()+" - "+quand
							+" de "+DraraTix.nbrDbl(prog.heureDep)+"h"+DraraTix.nbrDbl(prog.minuteDep)
							+" \u00e0 "+DraraTix.nbrDbl(prog.heureFin)+"h"+DraraTix.nbrDbl(prog.minuteFin)
							+(prog.enCours?" (en cours)":""));
				}
				remplir(listeProg,lignes);
				majBtnProg();
				instance.barreTaches.majBulle();
			}
		});
	}

	public void majListeFic()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// The list is handed a new Vector, so later changes to the file list only show
				// after the next call.
				remplir(listeFic,new Vector<Fichier>(instance.listeFichiers.getListe()));
			}
		});
	}

	public void majAffOptions(String chmVlc,String chmEnr)
	// Change les champs donnes ; null laisse le champ tel quel
	{
		if (chmVlc!=null)
			champVlc.setText(chmVlc);
		if (chmEnr!=null)
			champEnr.setText(chmEnr);
	}

	/**
	 * indControle indexes the active tab's row of controles and must be below that row's length,
	 * for example 0 to 4 on tab 0 and 0 to 9 on the options tab.
	 */
	public void donnerFocus(int indControle)
	// Donne le focus au controle indControle de l'onglet actif
	{
		controles[getOngletActif()][indControle].requestFocusInWindow();
	}
}
