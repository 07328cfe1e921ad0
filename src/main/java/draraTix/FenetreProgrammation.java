/*
 * A dialog for a new programmation in one of three forms: once on a date, every checked weekday,
 * or the end of a running recording. The constructor fills every field from the current date and
 * time and shows the dialog. Callers then adjust it with setChaineDep or setEnr; this works
 * because the dialog is not modal, so the constructor returns while it is open. OK passes the
 * chosen form to listeProg.ajoutProg and closes the dialog; Annuler just closes it.
 */
package draraTix;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class FenetreProgrammation extends JDialog
// Fenetre de creation d'une programmation : ponctuelle, hebdomadaire ou fin d'un enregistrement en cours
{
	private static final long serialVersionUID = 1L;
	/**
	 * Monday comes first. JOURS, NOMS_JOURS and casesJours share one index, and programmations
	 * store the Calendar constants, not these indices.
	 */
	static final int[] JOURS={Calendar.MONDAY,Calendar.TUESDAY,Calendar.WEDNESDAY,Calendar.THURSDAY,Calendar.FRIDAY,Calendar.SATURDAY,Calendar.SUNDAY};
	static final String[] NOMS_JOURS={"Lundi","Mardi","Mercredi","Jeudi","Vendredi","Samedi","Dimanche"};

	private DraraTix instance;
	private EnrEnCours enr=null;
	JTextField champNom=new JTextField(20);
	JComboBox<String> choixChaine=new JComboBox<String>();
	JRadioButton choixPonctuel=new JRadioButton("Le",true);
	JRadioButton choixHebdo=new JRadioButton("Chaque");
	JSpinner jour,annee,heureDep,minuteDep,heureFin,minuteFin;
	JComboBox<String> mois=new JComboBox<String>();
	JCheckBox[] casesJours=new JCheckBox[JOURS.length];
	JButton btnOk=new JButton("OK");
	JButton btnAnnuler=new JButton("Annuler");

	public FenetreProgrammation(DraraTix inst)
	{
		super(inst.fenPrin,"Programmer un enregistrement");
		instance=inst;
		Calendar maintenant=Calendar.getInstance();
		String[] nomsMois=new DateFormatSymbols().getMonths();
		ButtonGroup groupe=new ButtonGroup();
		// The Chaque radio button starts this row; the day boxes are appended after it.
		JPanel ligneJours=ligne(choixHebdo);

		for (int i=0;i<instance.listeChaines.nbrChaines();i++)
			choixChaine.addItem(instance.listeChaines.getChaine(i).getNomChaine());
		// Les mois sont dans l'ordre de Calendar : janvier vaut 0
		for (int i=0;i<12;i++)
			mois.addItem(nomsMois[i]);
		// The month combo index is the Calendar month, 0 for the first month, and is passed as it
		// is to ajoutProg.
		mois.setSelectedIndex(maintenant.get(Calendar.MONTH));
		jour=nombre(maintenant.get(Calendar.DAY_OF_MONTH),1,31);
		// The year is limited to last year through ten years ahead; the "0" pattern shows it
		// without grouping separators.
		annee=nombre(maintenant.get(Calendar.YEAR),maintenant.get(Calendar.YEAR)-1,maintenant.get(Calendar.YEAR)+10);
		annee.setEditor(new JSpinner.NumberEditor(annee,"0"));
		heureDep=nombre(maintenant.get(Calendar.HOUR_OF_DAY),0,23);
		minuteDep=nombre(maintenant.get(Calendar.MINUTE),0,59);
		// The end defaults to one hour after now, wrapping past midnight: 23 gives 0.
		heureFin=nombre((maintenant.get(Calendar.HOUR_OF_DAY)+1)%24,0,23);
		minuteFin=nombre(maintenant.get(Calendar.MINUTE),0,59);
		groupe.add(choixPonctuel);
		groupe.add(choixHebdo);
		for (int i=0;i<JOURS.length;i++)
		{
			casesJours[i]=new JCheckBox(NOMS_JOURS[i]);
			ligneJours.add(casesJours[i]);
		}
		btnOk.addActionListener(new ActionOk());
		btnAnnuler.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				dispose();
			}
		});

		getContentPane().setLayout(new GridLayout(0,1));
		getContentPane().add(ligne(new JLabel("Nom :"),champNom));
		getContentPane().add(ligne(new JLabel("Cha\u00eene :"),choixChaine));
		getContentPane().add(ligne(choixPonctuel,jour,mois,annee));
		getContentPane().add(ligneJours);
		getContentPane().add(ligne(new JLabel("De"),heureDep,new JLabel("h"),minuteDep,new JLabel("\u00e0"),heureFin,new JLabel("h"),minuteFin));
		getContentPane().add(ligne(btnOk,btnAnnuler));
		pack();
		setLocationRelativeTo(instance.fenPrin);
		setVisible(true);
	}

	private static JPanel ligne(Component... composants)
	{
		JPanel panneau=new JPanel(new FlowLayout(FlowLayout.LEFT));

		for (int i=0;i<composants.length;i++)
			panneau.add(composants[i]);
		return panneau;
	}

	private static JSpinner nombre(int valeur,int min,int max)
	{
		return new JSpinner(new SpinnerNumberModel(valeur,min,max,1));
	}

	private static int valeur(JSpinner champ)
	{
		return ((Integer)champ.getValue()).intValue();
	}

	public void setChaineDep(int indChaine)
	{
		// An index out of range, such as -1 when no channel is selected, keeps the first channel.
		if (indChaine>=0&&indChaine<choixChaine.getItemCount())
			choixChaine.setSelectedIndex(indChaine);
	}

	public void setEnr(EnrEnCours enr)
	// Programme la fin d'un enregistrement en cours : sa chaine, sa date et son debut ne changent pas
	{
		Calendar debut=Calendar.getInstance();
		// The name and the end hour and minute stay editable; every field that fixes the start is
		// frozen.
		Component[] figes={choixChaine,choixPonctuel,choixHebdo,jour,mois,annee,heureDep,minuteDep};

		this.enr=enr;
		debut.setTime(enr.momentDep);
		setTitle("Programmer la fin de l'enregistrement");
		setChaineDep(enr.indChaine);
		choixPonctuel.setSelected(true);
		// These start fields only display momentDep: ActionOk passes just the end time along with
		// the recording.
		jour.setValue(Integer.valueOf(debut.get(Calendar.DAY_OF_MONTH)));
		mois.setSelectedIndex(debut.get(Calendar.MONTH));
		annee.setValue(Integer.valueOf(debut.get(Calendar.YEAR)));
		heureDep.setValue(Integer.valueOf(debut.get(Calendar.HOUR_OF_DAY)));
		minuteDep.setValue(Integer.valueOf(debut.get(Calendar.MINUTE)));
		for (int i=0;i<figes.length;i++)
			figes[i].setEnabled(false);
		for (int i=0;i<casesJours.length;i++)
			casesJours[i].setEnabled(false);
	}

	class ActionOk implements ActionListener
	// Cree la programmation et ferme la fenetre
	{
		public void actionPerformed(ActionEvent event)
		{
			String nom=champNom.getText();
			Vector<Integer> jours=new Vector<Integer>();

			// A set recording wins over the radio choice, which setEnr forces to Le anyway.
			if (enr!=null)
				instance.listeProg.ajoutProg(nom,enr,valeur(heureFin),valeur(minuteFin));
			else if (choixPonctuel.isSelected())
				instance.listeProg.ajoutProg(nom,choixChaine.getSelectedIndex(),valeur(jour),mois.getSelectedIndex(),valeur(annee),valeur(heureDep),valeur(minuteDep),valeur(heureFin),valeur(minuteFin));
			else
			{
				for (int i=0;i<JOURS.length;i++)
				{
					if (casesJours[i].isSelected())
						jours.add(Integer.valueOf(JOURS[i]));
				}
				// With no day checked, the dialog stays open after the warning so the user can fix
				// the choice.
				if (jours.size()==0)
				{
					JOptionPane.showMessageDialog(
							FenetreProgrammation.this,
							"Cochez au moins un jour pour une programmation hebdomadaire.",
							"Programmation",
							JOptionPane.WARNING_MESSAGE
					);
					return;
				}
				instance.listeProg.ajoutProg(nom,choixChaine.getSelectedIndex(),jours,valeur(heureDep),valeur(minuteDep),valeur(heureFin),valeur(minuteFin));
			}
			dispose();
		}
	}
}
